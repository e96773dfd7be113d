/*
 * Signs a user in by phone number with Firebase Auth and then routes them by their stored profile.
 * A click passes the trimmed number to verifyPhoneNumber with a 60-second timeout. When Firebase
 * reports the verification complete, the credential it supplies is used to sign in, and a
 * successful sign-in triggers one read of Users/<uid>. Whether that read holds a sex decides
 * between MainActivity and register, and this screen then finishes.
 */
package com.soldalia.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;

import java.util.concurrent.TimeUnit;

/**
 * Phone sign-in. After it, a user whose Users/<uid> has no sex has no profile yet and goes on to
 * register; everyone else goes to MainActivity.
 */
public class PhoneAuth extends AppCompatActivity {

    private EditText mPhoneNumber;
    private Button mSignIn;
    private FirebaseAuth fAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);

        mPhoneNumber = findViewById(R.id.phonenumber);
        mSignIn = findViewById(R.id.signinbutton);

        fAuth = FirebaseAuth.getInstance();

        mSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = mPhoneNumber.getText().toString().trim();
                // An empty or all-space number is stopped here with an error on the field, so it
                // is never sent to Firebase.
                if (TextUtils.isEmpty(phoneNumber)) {
                    mPhoneNumber.setError("Enter your phone number.");
                    return;
                }
                // The activity is passed so the verification is tied to this screen; its results
                // arrive in mCallbacks.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, PhoneAuth.this, mCallbacks);
            }
        });
    }

    /**
     * Two outcomes are handled here: a completed verification signs in, and a failure shows
     * Firebase's message as a toast.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        fAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // A failed sign-in does nothing further, so the user stays on this screen and can
                // press sign in again.
                if (task.isSuccessful()) {
                    checkUserInformation();
                }
            }
        });
    }

    private void checkUserInformation() {
        // This runs only after a successful sign-in, so a current user is present here.
        String userId = fAuth.getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("Users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("sex").getValue() != null) {
                    startActivity(new Intent(PhoneAuth.this, MainActivity.class));
                } else {
                    startActivity(new Intent(PhoneAuth.this, register.class));
                }
                // Finishing after either start takes sign-in off the back stack.
                finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
