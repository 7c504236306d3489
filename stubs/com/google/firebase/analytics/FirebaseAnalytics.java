// Stand-in for Firebase Analytics (a reporting service, not rebuilt): events are kept in memory
// and written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Records the events the app logs. */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<String> eventNames = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void logEvent(String name, Bundle params) {
        eventNames.add(name);
        Log.i(TAG, "Event " + name + " " + params);
    }

    /** The names of the events logged so far, in order (for tests). */
    public synchronized List<String> getEventNames() {
        return new ArrayList<>(eventNames);
    }
}
