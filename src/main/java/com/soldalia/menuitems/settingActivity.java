/*
 * Settings screen that shows a banner ad and offers three button handlers: sign-out, account
 * deletion and account settings. Sign-out turns off push delivery and ends the Firebase session,
 * then opens the login screen and closes the existing activities, so Back cannot return to
 * signed-in screens. The other two handlers only push their screen on top of this one.
 */
package com.soldalia.menuitems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;
import com.soldalia.authentication.login;
import com.soldalia.datefree.R;

public class settingActivity extends AppCompatActivity {
    FirebaseAuth fAuth;
    @Override



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        fAuth = FirebaseAuth.getInstance();
        AdView mAdView = findViewById(R.id.adView);

        // A plain request with no extra targeting; because it is built in onCreate, the banner
        // reloads whenever the activity is recreated.
        AdRequest mAd = new AdRequest.Builder().build();
        mAdView.loadAd(mAd);
    }


    public void logout(View view) {
        // Opting out of OneSignal first means this device stops getting notifications for the
        // account being signed out.
        OneSignal.setSubscription(false);
        FirebaseAuth.getInstance().signOut();
        Intent intent = new Intent(getApplicationContext(), login.class);
        startActivity(intent);
        // This finishes this activity and those below it in the task, leaving the login screen as
        // the only one.
        finishAffinity();

    }


    public void gotodelete(View view) {

        Intent intent = new Intent(getApplicationContext(), DeleteActivity.class);
        startActivity(intent);


    }


    public void setting(View view) {

        Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
        startActivity(intent);

    }


}
