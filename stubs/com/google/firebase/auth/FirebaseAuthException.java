// Stand-in for Firebase Auth's error base (a sign-in service, not rebuilt).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** A refused sign-up or sign-in. */
public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(String message) {
        super(message);
    }
}
