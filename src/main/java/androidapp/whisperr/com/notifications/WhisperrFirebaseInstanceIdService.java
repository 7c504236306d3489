/*
 * Receives Firebase instance ID token refreshes and only logs the new token at debug level. The
 * code here neither stores the token nor sends it anywhere.
 */
package androidapp.whisperr.com.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class WhisperrFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "FBInstanceIdService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
    }
}
