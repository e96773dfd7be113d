// Stand-in for Firebase's AuthResult: what a completed sign-in hands back.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
