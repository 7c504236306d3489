// Stand-in for Firebase Cloud Messaging's topic subscriptions (a push service, not rebuilt):
// subscribed topics are kept in memory.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

/** The topics this process subscribed to. */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** A copy of the subscribed topics (for tests). */
    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
