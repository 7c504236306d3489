// Stand-in for Firebase Auth's "email already in use" error (a sign-in service, not rebuilt).
package com.google.firebase.auth;

/** A sign-up with an email that already has an account. */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
