/*
 * Deletes the signed-in user's account when the delete button is pressed. It flags the profile
 * under Personalinformation as deleted and turns off push subscription. It removes the copies
 * under AllUsers and LocationUsers, whose paths are keyed by the sex and place stored in
 * Users/<uid>, and then removes that Users node. It also deletes the Firebase Auth user, signs out
 * and sends the user to phone sign-in with the task cleared. The database removals run in a read
 * callback that fires later, while sign-out and navigation happen at once.
 */
package com.soldalia.menuitems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import com.soldalia.authentication.PhoneAuth;
import com.soldalia.datefree.R;

import java.util.Map;

public class DeleteActivity extends AppCompatActivity {


    FirebaseAuth fAuth;
    private Button mDelete;
    private String currentUserID;
    private DatabaseReference usersDb, mUsers, mAllUserDatabase,mLocationUser;
    /**
     * Filled from Users/<uid> in the click callback, and used only to build the AllUsers and
     * LocationUsers paths to remove.
     */
    private String Sex, Place ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);

        mDelete = findViewById(R.id.deleteaccount);
        // getCurrentUser() returns null when nobody is signed in, and getUid() would then throw,
        // so this screen needs a signed-in user.
        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        usersDb = FirebaseDatabase.getInstance().getReference().child("Personalinformation");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag goes under Personalinformation, which none of the removals below touch,
                // so the marker stays after the rest is gone. A key that contains a space is
                // allowed in the Realtime Database.
                usersDb.child(currentUserID).child("account deleted").setValue(true);

                // Switches off OneSignal push delivery for this device.
                OneSignal.setSubscription(false);

                // Remove the user's entries from the per-sex and per-location lists
                mUsers = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserID);
                mUsers.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing or empty Users node skips the per-list removals but still
                        // reaches the removeValue call on Users/<uid> below.
                        if(dataSnapshot.exists()&& dataSnapshot.getChildrenCount()>0) {
                            // Unchecked cast: a node that has children reads back as a Map from
                            // child key to value.
                            Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                            if(map.get("sex")!=null)
                            {
                                Sex = map.get("sex").toString();
                            }
                            if(map.get("place")!=null)
                            {
                                Place = map.get("place").toString();
                            }
                            // A profile without a sex or a place has no entry under the missing key.
                            if (Sex != null) {
                                // For example, sex Female gives AllUsers/Female/<uid>.
                                mAllUserDatabase = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(currentUserID);
                                mAllUserDatabase.removeValue();
                            }
                            if (Sex != null && Place != null) {
                                // For example, place Paris with sex Female gives
                                // LocationUsers/Paris/Female/<uid>, the same layout the edit
                                // screens write to.
                                mLocationUser = FirebaseDatabase.getInstance().getReference().child("LocationUsers").child(Place).child(Sex).child(currentUserID);
                                mLocationUser.removeValue();
                            }
                        }
                        // Removes the whole Users/<uid> node only now that its sex and place have
                        // been read.
                        mUsers.removeValue();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The completion listener only reports the outcome. The sign-out and navigation
                // below do not wait for it.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // Deleting can be refused, e.g. when the last sign-in is not recent.
                user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Uses the application context, because this activity may already be
                        // finished when the task completes.
                        Toast.makeText(getApplicationContext(), task.isSuccessful() ? "your account has been deleted." : "your account could not be deleted, sign in again and retry.", Toast.LENGTH_SHORT).show();
                    }
                });

                FirebaseAuth.getInstance().getCurrentUser().delete();
                FirebaseAuth.getInstance().signOut();
                startActivity(new Intent(DeleteActivity.this, PhoneAuth.class));
                // finishAffinity closes every activity of this task, so back cannot return to the
                // screens of the deleted account.
                finishAffinity();

            }
        });
    }
}
