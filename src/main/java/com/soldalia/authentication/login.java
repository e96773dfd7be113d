package com.soldalia.authentication;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.soldalia.datefree.MainActivity;

/**
 * The launcher. A signed-in user goes straight to MainActivity, anyone else to phone sign-in.
 */
public class login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(login.this, MainActivity.class));
        } else {
            startActivity(new Intent(login.this, PhoneAuth.class));
        }
        finish();
    }
}
