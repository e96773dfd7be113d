/*
 * Hides or shows the user's profile in the location list by removing or rewriting
 * LocationUsers/<place>/<sex>/<uid>, with place and sex taken from Users/<uid>. Hiding reads Users
 * once and deletes that entry. Showing reads Users twice: once to resolve the path, and once to
 * copy name, picture, bio and Instagram id back under it. Both buttons issue their reads and then
 * go straight to MainActivity with a toast, so the database change completes in the background.
 * Neither button touches AllUsers.
 */
package com.soldalia.menuitems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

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

public class ProfilevisibilityActivity extends AppCompatActivity {

    /**
     * Set by the read callbacks and kept on the activity between clicks. A field is overwritten
     * only when the node read has that key, so an absent key leaves the value from an earlier
     * click, or null on the first one.
     */
    String Sex, Place, currentUserID, fullname, bio, profileImageUrl, instagramid;
    Button mHide,mVisible;
    /**
     * Both references are reassigned on every click rather than set once in onCreate.
     */
    private DatabaseReference mUsers,mLocationUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profilevisibility);


        mHide = findViewById(R.id.hideprofilebutton);
        mVisible = findViewById(R.id.showprofilebutton);

        // getUid() throws if no user is signed in, because getCurrentUser() then returns null.
        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();

        mHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    mUsers = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserID);
                    // Users/<uid> is read once, so a later change to it doesn't hide the profile
                    // again.
                    mUsers.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing or empty Users node leaves the list entry as it is.
                            if(dataSnapshot.exists()&& dataSnapshot.getChildrenCount()>0) {
                                Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                                if(map.get("sex")!=null)
                                {
                                    Sex = map.get("sex").toString();
                                }
                                if(map.get("place")!=null)
                                {
                                    Place = map.get("place").toString();
                                }
                                // The path comes from the sex and place currently stored in Users.
                                // Hiding therefore removes only the entry under those two values.
                                // Without either value there is no entry to remove.
                                if (Place != null && Sex != null) {
                                    mLocationUser = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(Place).child(Sex).child(currentUserID);
                                    // Removing a path that holds no data has no effect, so hiding
                                    // an already hidden profile changes nothing.
                                    mLocationUser.removeValue();
                                }

                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // The read above is still pending at this point, so the toast appears before
                    // the removal is confirmed. finishAffinity clears this task's other
                    // activities, leaving a fresh MainActivity.
                    Intent intent = new Intent(ProfilevisibilityActivity.this, MainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                    Toast.makeText(ProfilevisibilityActivity.this, "profile hid successfully.", Toast.LENGTH_SHORT).show();


            }
        });


        mVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mUsers = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserID);
                // This listener only resolves the LocationUsers path from sex and place. The
                // listener after it writes the data. Both read Users/<uid> once.
                mUsers.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()&& dataSnapshot.getChildrenCount()>0) {
                            Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                            if(map.get("sex")!=null)
                            {
                                Sex = map.get("sex").toString();
                            }
                            if(map.get("place")!=null)
                            {
                                Place = map.get("place").toString();
                            }
                            if (Place != null && Sex != null) {
                                // The second listener below rebuilds the same reference before
                                // writing, so the value set here is not the one it relies on.
                                mLocationUser = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(Place).child(Sex).child(currentUserID);
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // Copy the profile data back into the location list
                mUsers.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()&& dataSnapshot.getChildrenCount()>0) {
                            // Unchecked cast: a node that has children reads back as a Map from
                            // child key to value.
                            Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                            // A null value passed to updateChildren deletes that child at the
                            // target. For example, a profile with no bio writes bio: null, which
                            // removes any bio already stored under LocationUsers.
                            if (map.get("name") != null) {
                                fullname = map.get("name").toString();
                            }
                            if (map.get("profileImageUrl") != null) {
                                profileImageUrl = map.get("profileImageUrl").toString();
                            }
                            if (map.get("bio") != null) {
                                bio = map.get("bio").toString();
                            }
                            if (map.get("Instagramid") != null) {
                                instagramid = map.get("Instagramid").toString();
                            }

                            // The path is rebuilt here too, so the write does not depend on the
                            // order in which the two listeners on the same node fire. A profile
                            // without a sex or a place has no location list to be shown in.
                            if (Place == null || Sex == null) {
                                return;
                            }
                            mLocationUser = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(Place).child(Sex).child(currentUserID);

                            // updateChildren merges only these six keys into the entry and leaves
                            // any other children it has unchanged.
                            Map userInforMap = new HashMap();
                            userInforMap.put("place", Place);
                            userInforMap.put("name", fullname);
                            userInforMap.put("sex", Sex);
                            userInforMap.put("Instagramid", instagramid);
                            userInforMap.put("profileImageUrl", profileImageUrl);
                            userInforMap.put("bio", bio);
                            // For place Paris and sex Female, this writes to
                            // LocationUsers/Paris/Female/<uid>, recreating the entry that hiding
                            // removed.
                            mLocationUser.updateChildren(userInforMap);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


                // Both reads are still pending here, so "now visible" is shown before the entry is
                // written.
                Intent intent = new Intent(ProfilevisibilityActivity.this, MainActivity.class);
                startActivity(intent);
                finishAffinity();
                Toast.makeText(ProfilevisibilityActivity.this, "profile now visible.", Toast.LENGTH_SHORT).show();

            }
        });


    }
}
