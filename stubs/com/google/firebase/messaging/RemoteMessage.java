// Stand-in for Firebase Cloud Messaging's message (a push service, not rebuilt): a data message.
package com.google.firebase.messaging;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/** A pushed data message: an id and string pairs. */
public class RemoteMessage {

    private final String messageId;
    private final ArrayMap<String, String> data = new ArrayMap<>();

    public RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data.putAll(data);
    }

    public String getMessageId() {
        return messageId;
    }

    /** The pairs, as an ArrayMap. */
    public Map<String, String> getData() {
        return data;
    }

    /** Null: data messages carry no notification part. */
    public Notification getNotification() {
        return null;
    }

    /** The notification part of a message (never sent here). */
    public static class Notification {
    }
}
