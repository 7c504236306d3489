// Stand-in for Firebase Auth's wrong-credentials error (a sign-in service, not rebuilt).
package com.google.firebase.auth;

/** A sign-in with an unknown email or a wrong password. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
