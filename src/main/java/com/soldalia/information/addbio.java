/*
 * Requires a non-blank bio during profile setup and saves it to Users/<uid>, plus to
 * AllUsers/<sex>/<uid> when the user's sex is known, then opens AddInstagram. One read of
 * Users/<uid> supplies the sex and enables the continue button. Because of that, a save cannot
 * start before the read has had its chance to resolve the mirror path.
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
import com.soldalia.datefree.R;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class addbio extends AppCompatActivity {

    private Button mAddbiocontinue;
    private EditText mAddbio;

    private String bio;
    private String Sex,userId;

    private FirebaseAuth fAuth;

    private DatabaseReference mUserDatabase;
    private DatabaseReference  mUsers,mAllUserDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbio);

        mAddbiocontinue = findViewById(R.id.continueaddbio);

        mAddbio = findViewById(R.id.bio);
        // Enabled once Users/<uid> has been read, so the bio also reaches AllUsers/<sex>/<uid>.
        mAddbiocontinue.setEnabled(false);



        fAuth = FirebaseAuth.getInstance();
        userId = fAuth.getCurrentUser().getUid();


        // mUsers is used only for the one read; writes go through mUserDatabase, which points at
        // the same path.
        mUsers = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);

        // Read once: the sex gives the AllUsers/<sex>/<uid> path.
        mUsers.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();

                    if (map.get("sex") != null) {
                        Sex = map.get("sex").toString();
                        mAllUserDatabase = FirebaseDatabase.getInstance().getReference().child("AllUsers").child(Sex).child(userId);
                    }
                    // The button is enabled for any existing record, with or without a sex; a
                    // missing or childless record keeps it disabled and the user on this screen.
                    mAddbiocontinue.setEnabled(true);


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        mUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(userId);

        mAddbiocontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trim applies only to this check, so a bio of spaces is rejected, while a
                // real bio is stored exactly as typed.
                if (TextUtils.isEmpty(mAddbio.getText()
                        .toString().trim())) {
                    mAddbio.setError("it is required.");
                } else {
                    saveUserInformation();
                    // The bio writes run asynchronously while AddInstagram opens, and this
                    // activity stays in the back stack.
                    Intent addbiointent = new Intent(addbio.this, AddInstagram.class);
                    startActivity(addbiointent);

                }
            }


        });
    }

    private void saveUserInformation() {
        bio = mAddbio.getText().toString();



        // updateChildren replaces only the bio key, so the other fields under Users and AllUsers
        // are kept.
        Map userInfobio = new HashMap();
        userInfobio.put("bio", bio);
        mUserDatabase.updateChildren(userInfobio);
        // set once the user's sex has been loaded
        if (mAllUserDatabase != null) {
            // A profile without a sex has no AllUsers copy.
            mAllUserDatabase.updateChildren(userInfobio);
        }
    }
}
