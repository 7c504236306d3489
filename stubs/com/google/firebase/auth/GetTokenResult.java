// Stand-in for Firebase Auth's ID token result (a sign-in service, not rebuilt).
package com.google.firebase.auth;

/** Holds an ID token made by FirebaseUser.getIdToken. */
public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
