// Stand-in for Firebase's instance-id service (a push-token service, not rebuilt): the app's
// subclass is told when the token is refreshed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives token refreshes; subclasses override onTokenRefresh. */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
