/*
 * Lets the user set an Instagram id and writes it under the Instagramid key to Users/<uid> and to
 * the profile copies at AllUsers/<sex>/<uid> and LocationUsers/<place>/<sex>/<uid>. Two one-time
 * reads of Users/<uid> start in onCreate. The second read resolves both copy paths and enables the
 * save button, so a click cannot come before the paths are known. On click, blank input is
 * refused; otherwise the writes are issued and the user returns to MainActivity without waiting
 * for them.
 */
package com.soldalia.menuitems;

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
import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;

import java.util.HashMap;
import java.util.Map;

public class changeInstagramidActivity extends AppCompatActivity {

    private FirebaseAuth fAuth;
    private Button mAddInstagarmidcontinue;
    private DatabaseReference mUserDatabase,mAllUserDatabase, mUsers, mLocationUser;
    /**
     * Sex and Place come from Users/<uid> and choose the copy paths. addInstagramid holds the text
     * being saved.
     */
    private String addInstagramid, Sex, userId, Place;
    private EditText mAddinstagramid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_instagramid);

        mAddInstagarmidcontinue = findViewById(R.id.addInstagramidbutton);
        mAddinstagramid = findViewById(R.id.addInstagramid);
        // Enabled once Users/<uid> has been read, since the save needs the paths built from it.
        mAddInstagarmidcontinue.setEnabled(false);

        fAuth = FirebaseAuth.getInstance();
        // getUid() throws if nobody is signed in, since getCurrentUser() then returns null.
        userId = fAuth.getCurrentUser().getUid();

        mUsers = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);
        // This first read sets only Sex and the AllUsers path. The second read sets both again,
        // and only that read enables the button.
        mUsers.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()&& dataSnapshot.getChildrenCount()>0) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    if(map.get("sex")!=null)
                    {
                        Sex = map.get("sex").toString();
                        mAllUserDatabase = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(userId);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Points at the same node as mUsers. This is the reference the save writes to.
        mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);
        mUserDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If Users/<uid> is missing or empty, the button stays disabled and nothing can be
                // saved from this screen.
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

                    // The target references are assigned only here, inside a callback, so the
                    // button waits for it. A profile without a sex or a place has no copy under the
                    // missing key.
                    if (Sex != null) {
                        mAllUserDatabase = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(userId);
                    }
                    if (Place != null && Sex != null) {
                        mLocationUser = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(Place).child(Sex).child(userId);
                    }
                    mAddInstagarmidcontinue.setEnabled(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        mAddInstagarmidcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty. For example, two spaces trim to an empty
                // string and are rejected.
                if (TextUtils.isEmpty(mAddinstagramid.getText().toString().trim())) {
                    mAddinstagramid.setError("Add your Instagram account!");
                    return;
                }
                saveUserInformation();
                Intent intent = new Intent(changeInstagramidActivity.this, MainActivity.class);
                startActivity(intent);
                finishAffinity();


            }
        });
    }

    private void saveUserInformation() {


        // The untrimmed text is stored, so leading or trailing spaces survive even though the
        // check used the trimmed text.
        addInstagramid = mAddinstagramid.getText().toString();

        Map newPost = new HashMap();
        newPost.put("Instagramid", addInstagramid);

        // The writes are issued one after another without waiting. Each updateChildren replaces
        // only Instagramid and leaves the node's other children as they are.
        mUserDatabase.updateChildren(newPost);
        // Null when the profile has no sex, in which case no AllUsers copy is updated. Likewise
        // mLocationUser is null without both sex and place.
        if (mAllUserDatabase != null) {
            mAllUserDatabase.updateChildren(newPost);
        }
        if (mLocationUser != null) {
            mLocationUser.updateChildren(newPost);
        }


    }
}
