/*
 * Links out to the app's store page and social accounts, and lets the signed-in user vote for one
 * feedback option. Each image view passes its fixed address to gotoUrl. The send button records
 * the checked radio button's label under Bestquestion/<label>/<uid> as true and then disables
 * itself. As a result, one instance of the activity sends at most one vote.
 */
package com.soldalia.datefree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class superuserinfo extends AppCompatActivity{

    private RadioGroup mradiofeedback;
    private Button msend;
    ImageView Twitterlink,FBlink,PlayLink,IGlink;

    private DatabaseReference mUserDatabase;


    String userId;
    private FirebaseAuth fAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superuserinfo);

        mradiofeedback = findViewById(R.id.radiofeedback);
        msend = findViewById(R.id.buttonsendfeedback);

        fAuth = FirebaseAuth.getInstance();
        // The uid is read once here and reused for the vote, so a user must already be signed in
        // when this screen opens.
        userId = fAuth.getCurrentUser().getUid();

        //click listen.
        PlayLink = findViewById(R.id.playstorelink);
        IGlink = findViewById(R.id.instagramlink);
        Twitterlink = findViewById(R.id.twitterlink);
        FBlink = findViewById(R.id.facebooklink);

        PlayLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUrl("https://play.google.com/store/apps/details?id=com.soldalia.datefree");
            }
        });
        IGlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUrl("https://instagram.com/sampleapp");
            }
        });
        Twitterlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUrl("https://twitter.com/sampleapp");
            }
        });
        FBlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUrl("https://www.facebook.com/sampleapp/");
            }
        });

        msend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1)
                // then returns null, which the check below catches.
                int select = mradiofeedback.getCheckedRadioButtonId();
                final RadioButton radioButton = findViewById(select);



                // nothing selected yet
                if (radioButton == null || radioButton.getText() == null) {
                    return;
                }


                // The vote is keyed by the button's visible text, so renaming a radio button in
                // the layout starts a separate tally under a different child.
                mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Bestquestion");



               //save in database.
                mUserDatabase.child(radioButton.getText().toString()).child(userId).setValue(true);



                // Storing true under the uid means a repeat vote by the same user for the same
                // option overwrites one entry instead of adding to a count. Disabling the button
                // stops further sends until the activity is recreated.
                msend.setEnabled(false);

                Toast.makeText(getApplicationContext(), "answer sent", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps the address in a view intent and lets the system pick an app that can open it.
     */
    private void gotoUrl(String s) {
        Uri uri = Uri.parse(s);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
