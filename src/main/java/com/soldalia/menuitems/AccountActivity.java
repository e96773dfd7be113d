/*
 * A settings menu screen that shows a banner ad and has one handler per profile setting. Each
 * handler opens another screen on top of this one without finishing it, so pressing back returns
 * here. Every handler is public and takes a single View, which is the signature a layout's onClick
 * attribute requires.
 */
package com.soldalia.menuitems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soldalia.authentication.register;
import com.soldalia.datefree.ChangebioActivity;
import com.soldalia.datefree.ChangeplaceActivity;
import com.soldalia.datefree.R;

public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // The ad view is looked up after setContentView, because findViewById returns null before
        // the layout has been inflated.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void changeplace(View view) {
        startActivity(new Intent(getApplicationContext(), ChangeplaceActivity.class));
    }

    public void changebio(View view) {
        startActivity(new Intent(getApplicationContext(), ChangebioActivity.class));
    }

    /**
     * Unlike the other handlers, which open one edit screen per field, this one opens register
     * from the authentication package.
     */
    public void changeall(View view) {
        startActivity(new Intent(getApplicationContext(), register.class));
    }

    public void changename(View view) {
        startActivity(new Intent(getApplicationContext(), changenameActivity.class));
    }

    public void Addinstagramid(View view) {
        startActivity(new Intent(getApplicationContext(), changeInstagramidActivity.class));
    }

    public void profilevisibility(View view) {
        startActivity(new Intent(getApplicationContext(), ProfilevisibilityActivity.class));
    }

    public void changesex(View view) {
        startActivity(new Intent(getApplicationContext(), changesexActivity.class));
    }
}
