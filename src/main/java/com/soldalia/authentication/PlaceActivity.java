package com.soldalia.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soldalia.datefree.R;
import com.soldalia.information.adwarning;

import java.util.HashMap;
import java.util.Map;

/**
 * Last step of the profile: the place, picked from R.array.places. The place is written to
 * Users/<uid> and AllUsers/<sex>/<uid>, and the whole profile to LocationUsers/<place>/<sex>/<uid>,
 * where the feed of the other sex finds it. An entry under an earlier place is removed.
 */
public class PlaceActivity extends AppCompatActivity {

    private Spinner mPlace;
    private Button mContinue;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);

        mPlace = findViewById(R.id.placespinner);
        mContinue = findViewById(R.id.placebutton);

        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlace(mPlace.getSelectedItem().toString());
            }
        });
    }

    private void savePlace(final String place) {
        final DatabaseReference mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);
        // The profile is read once and the next screen opens only after the writes, so that
        // screen reads the new place.
        mUserDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("sex").getValue() != null) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    String Sex = map.get("sex").toString();
                    DatabaseReference locationUsers = FirebaseDatabase.getInstance().getReference().child("LocationUsers");

                    if (map.get("place") != null && !map.get("place").equals(place)) {
                        locationUsers.child(map.get("place").toString()).child(Sex).child(userId).removeValue();
                    }

                    Map userInfo = new HashMap();
                    userInfo.put("place", place);
                    mUserDatabase.updateChildren(userInfo);
                    FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(userId).updateChildren(userInfo);

                    map.put("place", place);
                    locationUsers.child(place).child(Sex).child(userId).updateChildren(map);

                    onPlaceSaved();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * A new profile goes on to the ad warning once its place is saved.
     */
    protected void onPlaceSaved() {
        startActivity(new Intent(PlaceActivity.this, adwarning.class));
    }
}
