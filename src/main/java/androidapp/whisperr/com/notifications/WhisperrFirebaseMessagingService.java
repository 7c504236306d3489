/*
 * Turns incoming Firebase data messages into tappable system notifications. The type value picks
 * the title and the screen to open. The two chat types open ChatActivity for the sender's chat,
 * and the favorites type opens the sender's profile. Each target screen is stacked above
 * HomeActivity, so pressing back lands on home. The notification is posted with the sender as its
 * tag, so a newer message from the same sender replaces the earlier notification instead of adding
 * another.
 */
package androidapp.whisperr.com.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.UserProfileActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class WhisperrFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FBMesServ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "Message: " + remoteMessage.getMessageId());
        // This returns early only when there is no data map; a missing type key still reaches
        // Integer.valueOf below and throws NumberFormatException.
        if (remoteMessage.getData() == null) return;

        //In case data is sent as custom key - value pairs.
        // The type arrives as a string, written from the int codes in NotificationUtils.
        int type = Integer.valueOf(remoteMessage.getData().get("type"));
        // Stays empty if the type matches none of the three cases, which gives an untitled
        // notification.
        String senderNotifTitle = "";
        String message = remoteMessage.getData().get("message");
        String userId = remoteMessage.getData().get("to");
        String sender = remoteMessage.getData().get("sender");

        // Stays null for an unknown type, so the notification then has no content intent and
        // tapping it opens no screen.
        PendingIntent pIntent = null;
        // Comes first in each getActivities array, so the target screen opens with HomeActivity
        // beneath it in the back stack.
        Intent homeIntent = new Intent(WhisperrFirebaseMessagingService.this, HomeActivity.class);

        switch (type) {
            case NotificationUtils.CHAT_TYPE_TEXT: {
                senderNotifTitle = "New text message!";
                String chatID = remoteMessage.getData().get("chatID");
                Intent chatIntent = new Intent(WhisperrFirebaseMessagingService.this, ChatActivity.class);
                chatIntent.putExtra("otheruserid", sender);
                chatIntent.putExtra("Chat", chatID);
                // One PendingIntent per sender (its request code), so FLAG_UPDATE_CURRENT replaces
                // only that sender's chat, as the notification itself is replaced.
                pIntent = PendingIntent.getActivities(this, sender.hashCode(), new Intent[]{homeIntent, chatIntent},
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
            // Routes exactly like the text case and uses the same sender-based request code, so
            // text and audio from one sender share a PendingIntent, and the later extras win.
            case NotificationUtils.CHAT_TYPE_AUDIO: {
                senderNotifTitle = "New audio message";
                String chatID = remoteMessage.getData().get("chatID");
                Intent chatIntent = new Intent(WhisperrFirebaseMessagingService.this, ChatActivity.class);
                chatIntent.putExtra("otheruserid", sender);
                chatIntent.putExtra("Chat", chatID);
                pIntent = PendingIntent.getActivities(this, sender.hashCode(), new Intent[]{homeIntent, chatIntent},
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
            case NotificationUtils.ADDED_TO_FAVORITES: {
                senderNotifTitle = "Favorites!";
                Intent profileIntent = new Intent(WhisperrFirebaseMessagingService.this, UserProfileActivity.class);
                // Profile reads the sender's uid under the key userId, unlike otheruserid in chats.
                profileIntent.putExtra("userId", sender);
                pIntent = PendingIntent.getActivities(this, sender.hashCode(), new Intent[]{homeIntent, profileIntent},
                        PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
        }

        // setAutoCancel dismisses the notification once tapped; the content text is the raw
        // message value from the data map.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(senderNotifTitle)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The tag is the sender and the id is fixed at 1, so at most one notification per sender
        // is showing, and a new message of any type from that sender replaces it.
        manager.notify(sender, 1, builder.build());
    }

    @Override
    public void onNewToken(String s) {
        // Only logs the new token, at error level under the tag TOKEN; nothing here stores it.
        super.onNewToken(s);
        Log.e("TOKEN", s);

    }
}
