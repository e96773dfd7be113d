/*
 * A help screen that shows a banner ad and, when its link text is tapped, opens the privacy policy
 * page in whichever installed app handles web links.
 */
package com.soldalia.menuitems;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soldalia.datefree.R;

public class HelpActivity extends AppCompatActivity {

    TextView mLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mLink = findViewById(R.id.privacypolicylinkhelp);
        mLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUrl("https://policy.example/privacy-policy.html");
            }
        });

    }

    /**
     * Fires an ACTION_VIEW intent for the parsed URI. If no installed app can handle it,
     * startActivity throws ActivityNotFoundException.
     */
    private void gotoUrl(String s) {
        Uri uri = Uri.parse(s);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }
}
