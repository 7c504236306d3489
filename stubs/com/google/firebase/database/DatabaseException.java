// Stand-in for the Firebase Realtime Database's exception (a hosted service, not rebuilt).
package com.google.firebase.database;

/** A database error thrown or handed on. */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
