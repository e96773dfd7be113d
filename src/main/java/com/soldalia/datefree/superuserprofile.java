package com.soldalia.datefree;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.soldalia.request.RequestProfile;

/**
 * The superuser's profile: the same screen as a request's profile, read from Advanceduser.
 */
public class superuserprofile extends RequestProfile {

    @Override
    protected DatabaseReference getProfile() {
        return FirebaseDatabase.getInstance().getReference().child("Advanceduser");
    }
}
