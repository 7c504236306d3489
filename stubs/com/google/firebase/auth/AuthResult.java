// Stand-in for Firebase Auth's sign-in result (a sign-in service, not rebuilt).
package com.google.firebase.auth;

/** The user a sign-up or sign-in signed in. */
public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
