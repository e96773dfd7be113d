/*
 * Hosts the app's three main tabs in one fragment container and records where push notifications
 * for this user should go. onCreate registers a OneSignal callback that writes the install's id
 * under Users/<uid>/notificationKey, and it shows the feed only on a fresh start. The tab buttons
 * swap fragments through showFragment, and the options menu opens settings or help.
 */
package com.soldalia.datefree;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OneSignal;
import com.soldalia.menuitems.HelpActivity;
import com.soldalia.menuitems.settingActivity;
import com.soldalia.request.RequestFragment;

/**
 * The home screen. It opens on the feed, and its tabs switch to the requests list and the
 * superuser panel. It stores this install's OneSignal id as Users/<uid>/notificationKey, where
 * a like's match request is sent.
 */
public class MainActivity extends AppCompatActivity {

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // The id arrives asynchronously through this handler, so the write happens whenever
        // OneSignal supplies it, not during onCreate.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String oneSignalUserId, String registrationId) {
                FirebaseDatabase.getInstance().getReference().child("Users").child(userId).child("notificationKey").setValue(oneSignalUserId);
            }
        });

        // After a recreation the fragment manager restores the last tab, and adding the feed again
        // would replace it.
        if (savedInstanceState == null) {
            showFragment(new FeedFragment());
        }
    }

    /**
     * showfeed, showrequests and showsuperuser take a View, so they can serve as onClick handlers
     * named in a layout.
     */
    public void showfeed(View view) {
        showFragment(new FeedFragment());
    }

    public void showrequests(View view) {
        showFragment(new RequestFragment());
    }

    public void showsuperuser(View view) {
        showFragment(new superuserFragment());
    }

    private void showFragment(Fragment fragment) {
        // replace drops whichever tab was shown. Each switch builds a new fragment, so a tab reads
        // its data again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting) {
            startActivity(new Intent(getApplicationContext(), settingActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.help) {
            startActivity(new Intent(getApplicationContext(), HelpActivity.class));
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
