/*
 * Fills a profile screen from one database node that is read once. onCreate binds four views and
 * reads the node given by getProfile. Each of name, bio, Instagramid and profileImageUrl is shown
 * only if present, so a missing key leaves that view as the layout set it. Subclasses choose which
 * node is shown by overriding getProfile, as superuserprofile does.
 */
package com.soldalia.request;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soldalia.datefree.R;

import java.util.Map;

/**
 * Shows the profile of the user whose id comes in the "matchId" extra: name, bio, Instagram id
 * and image, read once from Users/<matchId>.
 */
public class RequestProfile extends AppCompatActivity {

    private TextView mName, mBio, mInstagramid;
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        mName = findViewById(R.id.profilename);
        mBio = findViewById(R.id.profilebio);
        mInstagramid = findViewById(R.id.profileinstagramid);
        mImage = findViewById(R.id.profileimage);

        // getProfile is called here, inside onCreate, so an override decides the node before
        // anything is displayed.
        getProfile().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    if (map.get("name") != null) {
                        mName.setText(map.get("name").toString());
                    }
                    if (map.get("bio") != null) {
                        mBio.setText(map.get("bio").toString());
                    }
                    if (map.get("Instagramid") != null) {
                        mInstagramid.setText(map.get("Instagramid").toString());
                    }
                    // An image url of "default" marks a profile with no image, so the layout's
                    // image is left as it is.
                    if (map.get("profileImageUrl") != null && !map.get("profileImageUrl").equals("default")) {
                        // Glide is given the application rather than this activity as its context.
                        Glide.with(getApplication()).load(map.get("profileImageUrl").toString()).into(mImage);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The node that holds the profile shown.
     */
    protected DatabaseReference getProfile() {
        // The intent has to carry a "matchId" string, which names the user under Users.
        String matchId = getIntent().getExtras().getString("matchId");
        return FirebaseDatabase.getInstance().getReference().child("Users").child(matchId);
    }
}
