/*
 * Collects an optional Instagram id during profile setup, writes it to the user's record, and
 * moves on to PlaceActivity whether the step is filled in or skipped. onCreate reads Users/<uid>
 * to learn the user's sex, which fixes the mirror path AllUsers/<sex>/<uid>. The continue button
 * is enabled only after that read returns a record. saveUserInformation then updates both paths
 * with the same one-key map so the two profile copies stay in step.
 */
package com.soldalia.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soldalia.authentication.PlaceActivity;
import com.soldalia.datefree.R;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class AddInstagram extends AppCompatActivity {

    private Button mAddInstagarmidcontinue,mSkipInstagarmidcontinue;
    private EditText mAddinstagramid;

    /**
     * Sex and userId together form the mirror path, and addInstagramid holds the text as it was
     * last saved.
     */
    private String addInstagramid,Sex,userId;

    private FirebaseAuth fAuth;

    private DatabaseReference mUserDatabase;
    private DatabaseReference  mUsers,mAllUserDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_instagram);

        mAddInstagarmidcontinue = findViewById(R.id.addInstagramidbutton);
        mSkipInstagarmidcontinue = findViewById(R.id.skipInstagramidbutton);
        mAddinstagramid = findViewById(R.id.addInstagramid);
        // Enabled once Users/<uid> has been read, so the id also reaches AllUsers/<sex>/<uid>.
        mAddInstagarmidcontinue.setEnabled(false);


        fAuth = FirebaseAuth.getInstance();
        userId = fAuth.getCurrentUser().getUid();



        mUsers = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);

        // Read once: the sex gives the mirror path.
        mUsers.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    if (map.get("sex") != null) {
                        Sex = map.get("sex").toString();
                        // The stored sex is used verbatim as a key; for example, a stored sex of
                        // Male resolves to AllUsers/Male/<uid>.
                        mAllUserDatabase = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(userId);
                    }


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // This is the target for the Users write; it points at the same path as mUsers.
        mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);

        mUsers = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);

        mUsers.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An absent or childless record leaves mAllUserDatabase null and the continue
                // button disabled, because onCancelled takes no action either.
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    if (map.get("sex") != null) {
                        Sex = map.get("sex").toString();
                        mAllUserDatabase = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(userId);
                    }
                    // The button is enabled even when sex is missing; in that case
                    // saveUserInformation writes only to Users.
                    mAddInstagarmidcontinue.setEnabled(true);


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        mAddInstagarmidcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty, but the trim applies only to this check,
                // so " abc " is saved with its spaces.
                if (TextUtils.isEmpty(mAddinstagramid.getText()
                        .toString().trim())) {
                    mAddinstagramid.setError("Add your Instagram account!");
                } else {
                    // The writes are started without waiting for them to complete before
                    // PlaceActivity opens. This activity is not finished, so it stays in the back
                    // stack.
                    saveUserInformation();
                    Intent addinstagramidintent = new Intent(AddInstagram.this, PlaceActivity.class);
                    startActivity(addinstagramidintent);

                }
            }


        });
        // Skipping writes nothing, so any earlier Instagramid value in the database is kept.
        mSkipInstagarmidcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent skipinstagramidintent = new Intent(AddInstagram.this, PlaceActivity.class);
                startActivity(skipinstagramidintent);
            }
        });
    }

    private void saveUserInformation() {
        addInstagramid = mAddinstagramid.getText().toString();



        // updateChildren changes only the Instagramid key, so every other profile field under each
        // path is left as it is.
        Map userInfoi = new HashMap();
        userInfoi.put("Instagramid", addInstagramid);
        mUserDatabase.updateChildren(userInfoi);
        // set once the user's sex has been loaded
        if (mAllUserDatabase != null) {
            // A profile without a sex has no AllUsers copy.
            mAllUserDatabase.updateChildren(userInfoi);
        }
    }
}
