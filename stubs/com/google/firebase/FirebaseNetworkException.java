// Stand-in for Firebase's network error (Firebase is a hosted service, not rebuilt); its base,
// FirebaseException, is the real one from play-services-basement. The in-memory
// stand-ins have no network, so nothing raises it; callers only test for it.
package com.google.firebase;

/** A request that could not reach the service. */
public class FirebaseNetworkException extends FirebaseException {

    public FirebaseNetworkException(String message) {
        super(message);
    }
}
