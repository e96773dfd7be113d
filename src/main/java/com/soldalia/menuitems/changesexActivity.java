/*
 * Lets the user pick a sex from a radio group and stores the checked button's label as the sex key
 * of Users/<uid>, then returns to MainActivity. Only Users/<uid> is written; the AllUsers and
 * LocationUsers entries, which other screens key by sex, are not touched here.
 */
package com.soldalia.menuitems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;

import java.util.HashMap;
import java.util.Map;

public class changesexActivity extends AppCompatActivity {

    private FirebaseAuth fAuth;
    Button mContinuebutton;
    private RadioGroup mRadioGroup;
    private DatabaseReference mUserDatabase;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changesex);

        mRadioGroup = findViewById(R.id.changeradiosex);
        mContinuebutton = findViewById(R.id.changesexbutton);

        fAuth = FirebaseAuth.getInstance();
        userId = fAuth.getCurrentUser().getUid();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Built once in onCreate and reused by every click.
        mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);

        mContinuebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1)
                // then returns null, which the check below catches.
                int selectedId = mRadioGroup.getCheckedRadioButtonId();
                final RadioButton radioSexButton = findViewById(selectedId);

                // Nothing selected: stay on this screen
                if (radioSexButton == null || radioSexButton.getText() == null) {

                    return;
                }

                Map newPost = new HashMap();
                // The label text itself is stored. Other screens use the stored sex as a database
                // path segment, so a label containing . # $ [ or ] could not be used as a key
                // there.
                newPost.put("sex", radioSexButton.getText().toString());

                // updateChildren replaces only sex and is not awaited before navigation.
                mUserDatabase.updateChildren(newPost);

                Intent intent = new Intent(changesexActivity.this, MainActivity.class);
                startActivity(intent);
                finishAffinity();

            }
        });
    }
}
