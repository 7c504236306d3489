/*
 * Queues push-notification requests by writing string maps under notification-requests in the
 * Firebase Realtime Database, and subscribes the device to a per-user messaging topic. The private
 * constructor sets the static database reference, so getInstance must run before either request
 * method is used. Both request methods write the same six keys. The type, to, sender, message and
 * chatID keys match those that WhisperrFirebaseMessagingService reads from incoming data.
 */
package androidapp.whisperr.com.notifications;

import androidapp.whisperr.com.utils.UserUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {

    /**
     * These codes are sent as decimal strings in the type key, and the messaging service switches
     * on the same constants.
     */
    public static final int CHAT_TYPE_TEXT = 1;
    public static final int CHAT_TYPE_AUDIO = 2;
    public static final int ADDED_TO_FAVORITES = 3;

    private static NotificationUtils instance;
    private static DatabaseReference databaseReference;

    public static NotificationUtils getInstance() {
        if (instance == null) {
            instance = new NotificationUtils();
        }
        return instance;
    }

    private NotificationUtils() {
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    public void sendChatNotification(String to, String sender, String chatID, String message, String notID, int chatType) {
        Map<String, String> dataValues = new HashMap<>();
        dataValues.put("to", to);
        dataValues.put("sender", sender);
        dataValues.put("type", chatType + "");
        dataValues.put("chatID", chatID);
        dataValues.put("notificationID", notID);
        dataValues.put("message", message);

        // push() makes a new unique child key, so each call adds a separate request instead of
        // overwriting an earlier one.
        databaseReference.child("notification-requests").push().setValue(dataValues);
    }

    public void addToFavorites(String to, String sender, String message) {
        Map<String, String> dataValues = new HashMap<>();
        dataValues.put("to", to);
        dataValues.put("sender", sender);
        dataValues.put("type", ADDED_TO_FAVORITES + "");
        // A favorites request has no chat, so chatID and notificationID are empty strings, which
        // keeps the same key set as chat requests.
        dataValues.put("chatID", "");
        dataValues.put("notificationID", "");
        dataValues.put("message", message);

        databaseReference.child("notification-requests").push().setValue(dataValues);
    }

    public static void subscribeToTopic() {
        // The topic name is user_ followed by the current Firebase user's uid, so a signed-in user
        // is needed before calling.
        FirebaseMessaging.getInstance().subscribeToTopic("user_" + UserUtils.getInstance().getCurrentFirebaseUser().getUid());
    }
}
