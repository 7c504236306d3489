// Stand-in for the Firebase Realtime Database's error (a hosted service, not rebuilt). The
// in-memory tree has no access rules, so no listener is ever cancelled with one.
package com.google.firebase.database;

/** Why a listener was cancelled. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
