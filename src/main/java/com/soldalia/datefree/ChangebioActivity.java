/*
 * Lets the user replace their bio and keeps the stored copies of the profile in step. On creation
 * it reads Users/<uid> once and uses its sex and place to build references to the AllUsers and
 * LocationUsers copies. The save button stays disabled until that read arrives. A save writes only
 * the bio key to Users and to whichever of the other two references were built, then restarts
 * MainActivity in place of the current screens.
 */
package com.soldalia.datefree;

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

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the bio. The bio key is written to the Users, AllUsers and LocationUsers copies of the
 * profile.
 */
public class ChangebioActivity extends AppCompatActivity {

    private Button mAddbiocontinue;
    /**
     * mAllUserDatabase and mLocationUser stay null until the read finds the keys their paths need;
     * the click checks each one for null before writing.
     */
    private DatabaseReference mUserDatabase, mAllUserDatabase, mLocationUser;
    private String Sex, userId, Place;
    private EditText mAddbio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changebio);

        mAddbiocontinue = findViewById(R.id.changebiobutton);
        mAddbio = findViewById(R.id.changebio);
        // Enabled once Users/<uid> has been read, since the save needs the paths built from it.
        mAddbiocontinue.setEnabled(false);

        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);
        // Sex and place from Users/<uid> give the AllUsers and LocationUsers paths.
        mUserDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty or missing Users/<uid> leaves the button disabled, so no bio can be
                // saved for a profile that does not exist.
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    if (map.get("sex") != null) {
                        Sex = map.get("sex").toString();
                    }
                    if (map.get("place") != null) {
                        Place = map.get("place").toString();
                    }
                    // A profile without a sex or a place has no copy under the missing key.
                    if (Sex != null) {
                        mAllUserDatabase = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(userId);
                    }
                    // For example, sex "female" and place "delhi" give
                    // LocationUsers/delhi/female/<uid>. With no place, only the AllUsers copy is
                    // written.
                    if (Place != null && Sex != null) {
                        mLocationUser = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(Place).child(Sex).child(userId);
                    }
                    mAddbiocontinue.setEnabled(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        mAddbiocontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An all-space bio is refused, but a valid bio is stored untrimmed.
                if (TextUtils.isEmpty(mAddbio.getText().toString().trim())) {
                    mAddbio.setError("it is required.");
                    return;
                }
                Map newPost = new HashMap();
                newPost.put("bio", mAddbio.getText().toString());

                // These writes are started without waiting for them to finish; the next screen
                // opens at once.
                mUserDatabase.updateChildren(newPost);
                if (mAllUserDatabase != null) {
                    mAllUserDatabase.updateChildren(newPost);
                }
                if (mLocationUser != null) {
                    mLocationUser.updateChildren(newPost);
                }

                startActivity(new Intent(ChangebioActivity.this, MainActivity.class));
                // finishAffinity closes this screen and the ones beneath it, so the new
                // MainActivity takes the place of the whole stack.
                finishAffinity();
            }
        });
    }
}
