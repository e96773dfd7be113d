// Stand-in for Firebase's FirebaseUser: a user of the in-memory sign-in service of FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String uid;
    final String phoneNumber;
    long signedInAt;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> delete() {
        return FirebaseAuth.getInstance().delete(this);
    }
}
