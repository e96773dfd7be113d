/*
 * Collects a name and a sex, stores them with an image marker of "default" in two places, and
 * moves on to the bio step. The click checks the name first and then the radio group. Only when
 * both checks pass are the same three keys written to Users/<uid> and to AllUsers/<sex>/<uid>, the
 * second path built from the chosen sex.
 */
package com.soldalia.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.soldalia.datefree.R;
import com.soldalia.information.addbio;

import java.util.HashMap;
import java.util.Map;

/**
 * First step of the profile: name and sex, both required. They are written with profileImageUrl
 * "default" to Users/<uid> and AllUsers/<sex>/<uid>, then the bio screen opens.
 */
public class register extends AppCompatActivity {

    private EditText mName;
    private RadioGroup mRadioGroup;
    private Button mRegister;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mName = findViewById(R.id.name);
        mRadioGroup = findViewById(R.id.radiosex);
        mRegister = findViewById(R.id.registerbutton);

        // This is read once at creation; the screen is reached only after sign-in, so a current
        // user is assumed.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims the text, but the name stored below is the untrimmed text.
                if (TextUtils.isEmpty(mName.getText().toString().trim())) {
                    mName.setError("it is required.");
                    return;
                }
                // getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById then
                // returns null, which the next check catches.
                final RadioButton radioSexButton = findViewById(mRadioGroup.getCheckedRadioButtonId());
                // Nothing selected: stay on this screen
                if (radioSexButton == null) {
                    return;
                }

                // The stored sex is the button's label, "male" or "female".
                String sex = radioSexButton.getText().toString();
                Map userInfo = new HashMap();
                userInfo.put("name", mName.getText().toString());
                userInfo.put("sex", sex);
                userInfo.put("profileImageUrl", "default");

                // updateChildren changes only these three keys, so keys written by later steps,
                // such as bio and place, survive when this screen is run again.
                FirebaseDatabase.getInstance().getReference().child("Users").child(userId).updateChildren(userInfo);
                FirebaseDatabase.getInstance().getReference().child("AllUsers").child(sex).child(userId).updateChildren(userInfo);

                startActivity(new Intent(register.this, addbio.class));
            }
        });
    }
}
