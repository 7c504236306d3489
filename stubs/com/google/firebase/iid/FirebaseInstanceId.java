// Stand-in for Firebase's instance id (a push-token service, not rebuilt): a random token made
// once per process.
package com.google.firebase.iid;

import java.util.UUID;

/** This app instance's push token. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
