// Stand-in for Firebase's DatabaseError. The in-memory tree refuses no read, so none is made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
