/*
 * Tests that a push request becomes a system notification and that tapping it opens the right
 * screen. push hands a request's data map to a freshly created WhisperrFirebaseMessagingService
 * and reads back the notification posted under the map's "sender" value with id 1. tap checks that
 * the notification's pending intent saves exactly two intents, Home and then the expected
 * activity, and builds both in that order. Each test chains these two helpers on the request made
 * by a like, by sendChatNotification or by addToFavorites. It then checks the shown title and
 * text, the extras the target receives and what the opened screen displays.
 */
package androidapp.whisperr.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.UserProfileActivity;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.notifications.NotificationUtils;
import androidapp.whisperr.com.notifications.WhisperrFirebaseInstanceIdService;
import androidapp.whisperr.com.notifications.WhisperrFirebaseMessagingService;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The requests the app writes come back from the push service as system notifications
 * whose tap opens Home and then the chat or the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {

    /**
     * After like(tom, me) and Maria's login, the last request must arrive as a "Favorites!"
     * notification naming Tom, and its tap must open a profile that shows Tom. A token refresh
     * must then log the current instance ID token.
     */
    @Test
    public void favoritesNotificationOpensProfile() throws Exception {
        User me = newUser("maria@x.io", "Maria", 1, 0);
        User tom = newUser("tom@x.io", "Tom", 0, 1);
        like(tom, me);
        logIn(me.getEmail());

        // The notification is built only from the data map of the last request, so these
        // assertions cover what the messaging service makes of that map.
        Notification notification = push(lastRequest());
        assertEquals("Favorites!", shadowOf(notification).getContentTitle().toString());
        assertEquals("Tom added you to favorites!", shadowOf(notification).getContentText().toString());
        Activity profile = tap(notification, UserProfileActivity.class);
        // The name is checked through waitFor rather than at once, since it need not be on screen
        // when setup returns.
        waitFor(() -> visibleTexts(profile.getWindow().getDecorView()).contains("Tom"));

        // onTokenRefresh is called directly on a created service. The expected log line is built
        // from the same FirebaseInstanceId token, so the test does not depend on the token's
        // value.
        Robolectric.buildService(WhisperrFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        String logged = "Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(logged)));
    }

    /** Opened without the "isLiked" extra, the profile shows the stored like; the chat icon follows the mutual like. */
    @Test
    public void notificationProfileShowsStoredLike() throws Exception {
        // With likes in both directions, the profile opened from the notification must show the
        // like on and the chat icon on.
        User me = newUser("maria@x.io", "Maria", 1, 0);
        User tom = newUser("tom@x.io", "Tom", 0, 1);
        like(me, tom);
        like(tom, me);
        logIn(me.getEmail());
        Activity profile = tap(push(lastRequest()), UserProfileActivity.class);
        waitFor(() -> icon(profile, R.id.profile_like_button) == R.drawable.icon_hearth_on
                && icon(profile, R.id.profile_chat_button) == R.drawable.tab_icon_chat_on);

        // Unliking from the profile ends the mutual like, so the chat icon turns off with it.
        // Maria's favorites entry for Tom must then be gone from the database.
        click(profile, R.id.profile_like_button);
        waitFor(() -> icon(profile, R.id.profile_like_button) == R.drawable.icon_hearth_off);
        assertEquals(R.drawable.tab_icon_chat_off, icon(profile, R.id.profile_chat_button));
        assertNull(FirebaseDatabase.readValue("users/" + me.getUserId() + "/favorites/" + tom.getUserId()));
    }

    /**
     * Chat types 1 and 2 must both open ChatActivity with the chat id in the "Chat" extra. A later
     * sender must leave an earlier notification's target unchanged, a favorites request must open
     * the profile, and an unknown type still posts a notification, but one without a tap target.
     */
    @Test
    public void notificationTypeChoosesScreen() throws Exception {
        User me = newUser("maria@x.io", "Maria", 1, 0);
        User tom = newUser("tom@x.io", "Tom", 0, 1);
        logIn(tom.getEmail());
        // The chat notification gets Maria's numeric id as a string, while the recipient is given
        // as Tom's user id string.
        String myId = Integer.toString(me.getId());
        for (int type = 1; type <= 2; type++) {
            NotificationUtils.getInstance().sendChatNotification(tom.getUserId(), myId, "chat-1", "Maria: hi", "0", type);
            Activity chat = tap(push(lastRequest()), ChatActivity.class);
            // "chat-1" is the chat id passed to sendChatNotification, so this checks that it
            // travels unchanged into the target's intent.
            assertEquals("chat-1", chat.getIntent().getStringExtra("Chat"));
            waitFor(() -> "Maria".equals(text(chat, R.id.chat_activity_header_text)));
        }
        // A message from a second sender leaves Maria's notification on Maria's chat.
        Notification fromMaria = push(lastRequest());
        // The second sender's id differs from Maria's, so push looks up a different notification
        // for it; fromMaria is the object fetched before this call.
        NotificationUtils.getInstance().sendChatNotification(tom.getUserId(), "2190", "chat-2", "Team: hi", "0", 1);
        push(lastRequest());
        // fromMaria's saved intents are read only after the second push, which checks that the
        // later notification did not overwrite the extras of Maria's pending intent.
        assertEquals("chat-1", shadowOf(fromMaria.contentIntent).getSavedIntents()[1].getStringExtra("Chat"));
        NotificationUtils.getInstance().addToFavorites(tom.getUserId(), me.getUserId(), "Maria added you to favorites!");
        Activity profile = tap(push(lastRequest()), UserProfileActivity.class);
        waitFor(() -> visibleTexts(profile.getWindow().getDecorView()).contains("Maria"));

        // an unknown type is still shown, with nothing to open
        Map<String, String> unknown = lastRequest();
        // Only the type of the last request is changed, so the map keeps the sender and the other
        // fields; push can therefore still find the notification, and only the type decides that
        // nothing opens.
        unknown.put("type", "9");
        assertNull(push(unknown).contentIntent);
    }

    /** Hands the message to the app's messaging service; the notification it shows. */
    private static Notification push(Map<String, String> data) {
        // A new service is built and created for every message, so no state carries over between
        // pushes through the service instance.
        WhisperrFirebaseMessagingService service = Robolectric.buildService(WhisperrFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("message-" + data.get("type"), data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup uses the data's "sender" value as the tag and 1 as the id. Two notifications
        // with the same tag and id replace each other in the manager, and a missing one gives null
        // here.
        return shadowOf(manager).getNotification(data.get("sender"), 1);
    }

    /** Starts what the notification's tap starts: Home, then the screen of the given type. */
    private static <T extends Activity> T tap(Notification notification, Class<T> type) {
        // Exactly two saved intents means the pending intent carries a back stack: Home first,
        // with the target screen on top.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(2, intents.length);
        assertEquals(HomeActivity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(type.getName(), intents[1].getComponent().getClassName());
        // Home is set up first from its own intent, as a tap starts it under the target. Only the
        // target activity is returned to the test.
        Robolectric.buildActivity(HomeActivity.class, intents[0]).setup();
        return Robolectric.buildActivity(type, intents[1]).setup().get();
    }
}
