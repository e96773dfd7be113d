// Stand-in for Firebase's base exception, the type phone verification reports failures with.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
