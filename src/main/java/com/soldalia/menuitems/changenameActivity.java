/*
 * Lets the user change the display name and writes it under the name key to Users/<uid> and to the
 * profile copies at AllUsers/<sex>/<uid> and LocationUsers/<place>/<sex>/<uid>. A single one-time
 * read of Users/<uid> in onCreate resolves the copy paths and enables the save button. On click,
 * blank input is refused; otherwise the writes are issued and the user returns to MainActivity
 * without waiting for them.
 */
package com.soldalia.menuitems;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;

import java.util.HashMap;
import java.util.Map;

public class changenameActivity extends AppCompatActivity {

    private FirebaseAuth fAuth;
    private Button mAddnamecontinue;
    private DatabaseReference mUserDatabase,mAllUserDatabase,mLocationUser;
    /**
     * Sex and Place are read from Users/<uid> and only select the copy paths. addname holds the
     * text being saved.
     */
    private String addname, Sex, userId, Place;
    private EditText mAddname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changename);

        mAddnamecontinue = findViewById(R.id.changenamebutton);
        mAddname = findViewById(R.id.changename);
        // Enabled once Users/<uid> has been read, since the save needs the paths built from it.
        mAddnamecontinue.setEnabled(false);

        fAuth = FirebaseAuth.getInstance();
        // getUid() throws if nobody is signed in, since getCurrentUser() then returns null.
        userId = fAuth.getCurrentUser().getUid();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);
        mUserDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If Users/<uid> is missing or empty, or the read is cancelled, the button stays
                // disabled.
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    if(map.get("sex")!=null)
                    {
                        Sex = map.get("sex").toString();
                    }
                    if(map.get("place")!=null)
                    {
                        Place = map.get("place").toString();
                    }

                    // These references are assigned only in this callback, so the button waits
                    // for it. A profile without a sex or a place has no copy under the missing key.
                    if (Sex != null) {
                        // For example, sex Female gives AllUsers/Female/<uid>, and adding place
                        // Paris gives LocationUsers/Paris/Female/<uid> below.
                        mAllUserDatabase = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(userId);
                    }
                    if (Place != null && Sex != null) {
                        mLocationUser = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(Place).child(Sex).child(userId);
                    }
                    mAddnamecontinue.setEnabled(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        mAddnamecontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is treated as empty and rejected with an error on the
                // field.
                if (TextUtils.isEmpty(mAddname.getText().toString().trim())) {
                    mAddname.setError("it is required.");
                    return;
                }
                saveUserInformation();
                Intent intent = new Intent(changenameActivity.this, MainActivity.class);
                startActivity(intent);
                finishAffinity();


            }
        });
    }

    private void saveUserInformation() {

        // The untrimmed text is stored, so surrounding spaces are kept.
        addname = mAddname.getText().toString();
        Map newPost = new HashMap();
        newPost.put("name", addname);

        // updateChildren replaces only the name child at each target. The writes are not awaited
        // before the screen closes.
        mUserDatabase.updateChildren(newPost);
        if (mAllUserDatabase != null) {
            mAllUserDatabase.updateChildren(newPost);
        }
        if (mLocationUser != null) {
            mLocationUser.updateChildren(newPost);
        }


    }
}
