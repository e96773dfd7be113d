package com.soldalia.datefree;

import android.content.Intent;

import com.soldalia.authentication.PlaceActivity;

/**
 * Moves the profile to another place: the place screen of registration, which removes the entry
 * under the old place, going back to MainActivity instead of on to the ad warning.
 */
public class ChangeplaceActivity extends PlaceActivity {

    @Override
    protected void onPlaceSaved() {
        startActivity(new Intent(ChangeplaceActivity.this, MainActivity.class));
        finishAffinity();
    }
}
