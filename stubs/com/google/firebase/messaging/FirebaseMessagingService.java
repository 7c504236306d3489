// Stand-in for Firebase Cloud Messaging's service (a push service, not rebuilt): the app's
// subclass is handed messages by whoever plays the push service (tests).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives push messages and new tokens; subclasses override the two hooks. */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
