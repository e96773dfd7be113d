/*
 * Notice screen whose single button opens MainActivity and clears the screens behind it, so back
 * does not return to them.
 */
package com.soldalia.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.soldalia.datefree.MainActivity;
import com.soldalia.datefree.R;

public class adwarning extends AppCompatActivity {


    Button mContinuebutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adwarning);

        mContinuebutton = findViewById(R.id.continuewarning);

        mContinuebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(adwarning.this, MainActivity.class);
                startActivity(intent);
                // This is called after startActivity so MainActivity is already launched when this
                // activity, and those below it with the same affinity, are finished.
                finishAffinity();


            }
        });



    }
}
