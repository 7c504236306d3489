// Stand-in for Firebase Cloud Messaging's message (a push service, not rebuilt): a data message.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A pushed data message: an id and string pairs. */
public class RemoteMessage {

    private final String messageId;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data.putAll(data);
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }
}
