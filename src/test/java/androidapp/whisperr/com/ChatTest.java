/*
 * Drives the chat screen under Robolectric. Each test seeds users and a match through the base
 * class, then opens ChatActivity either from the chats tab or straight from an Intent. The tests
 * send text and voice messages, write the other user's messages into the chat's
 * "messages/<chatId>" path, and check rows, icons, notification requests, dialogs and scroll
 * position. chatFromChatsTab grants the recording permissions before login and returns only once
 * the recycler has an adapter, so callers can count rows at once. icon reads which drawable
 * resource sits on one side of a row's text.
 */
package androidapp.whisperr.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.UserProfileActivity;
import androidapp.whisperr.com.models.json.Message;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.utils.AudioUtil;
import androidapp.whisperr.com.utils.UserUtils;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.TreeMap;

/**
 * The chat, reached from the chats tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

    /**
     * The steps must run in this order, because each relies on the rows the one before left: two
     * after the reply, three after the voice note, and after the delete Tom's reply moves to row
     * 0.
     */
    @Test
    public void chatFromChatsTab() throws Exception {
        User me = newUser("maria@x.io", "Maria", 1, 0);
        User other = newUser("tom@x.io", "Tom", 0, 1);
        // The returned id is the key the chat's messages live under, so later reads and writes go
        // to "messages/" plus this id.
        String chatId = match(me, other);
        ChatActivity chat = chatFromChatsTab(me);
        RecyclerView messages = chat.findViewById(R.id.chat_activity_recycler_view);
        View screen = chat.getWindow().getDecorView();
        // The header carries the other user's name, so Tom's name on screen shows the chat loaded
        // the right match.
        assertTrue(visibleTexts(screen).contains("Tom"));

        // a text: the message, a notification request to Tom's uid, then Tom answers live
        type(chat, R.id.chat_activity_new_message_edit_text, "Hi Tom");
        click(chat, R.id.chat_activity_send_record_button);
        waitFor(() -> messages.getChildCount() == 1);
        // The notification goes to Tom's uid, not to his numeric id, which the Intent extras use
        // elsewhere.
        assertEquals(other.getUserId(), lastRequest().get("to"));
        // The notification body is the sender's name, a colon and a space, then the text: "Maria"
        // + ": " + "Hi Tom".
        assertEquals("Maria: Hi Tom", lastRequest().get("message"));
        // A null fourth argument makes this a plain text message written as Tom, which the open
        // chat must pick up without a reload.
        send(chatId, other, "Hello Maria", null);
        waitFor(() -> visibleTexts(screen).contains("Hello Maria"));

        // a voice message: tap to record, tap to stop and send; tap it to play, tap again to stop
        click(chat, R.id.chat_activity_send_record_button);
        // The same button that sent the text records here: the first tap starts recording and this
        // second tap stops it and sends.
        click(chat, R.id.chat_activity_send_record_button);
        // Three rows now: "Hi Tom" at 0, "Hello Maria" at 1 and the voice note at 2.
        waitFor(() -> messages.getChildCount() == 3);
        // Both fields are joined into one string, so a mismatch in either shows in one message.
        // The expected value is Tom's uid, a space, then type 2, the value sent for this voice
        // message.
        assertEquals(other.getUserId() + " 2", lastRequest().get("to") + " " + lastRequest().get("type"));
        // The voice row is Maria's own, so its text view is the "my row" one, index 2.
        TextView voice = messages.getChildAt(2).findViewById(R.id.chat_activity_my_row_text);
        // A TreeMap sorts the pushed keys, and push keys order by creation time, so the last entry
        // is the voice message just sent. "audioUIrl" is the field name as the app writes it.
        Map<?, ?> sent = (Map<?, ?>) new TreeMap<>((Map<?, ?>) FirebaseDatabase.readValue("messages/" + chatId)).lastEntry().getValue();
        // The recorded URL is made playable with a reported duration of 10000 ms, so the tap below
        // has a clip that starts.
        playable((String) sent.get("audioUIrl"), 10000);
        voice.performClick();
        // For an own row the play or stop icon sits on the right, compound drawable side 2, and
        // swaps to the stop icon once playback starts.
        waitFor(() -> icon(voice, 2) == R.drawable.icon_chat_stop_playback);
        assertTrue(AudioUtil.getInstance().isPlaying());
        voice.performClick();
        assertEquals(R.drawable.icon_play, icon(voice, 2));
        assertFalse(AudioUtil.getInstance().isPlaying());

        // long-press "Hi Tom", confirm: it is gone
        messages.getChildAt(0).findViewById(R.id.chat_activity_my_row_text).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the delete, and the row's text leaves the screen only after
        // the database removal reaches the list.
        waitFor(() -> !visibleTexts(screen).contains("Hi Tom"));

        // Tom's picture opens his profile
        messages.getChildAt(0).findViewById(R.id.chat_activity_row_user_image).performClick();
        // With "Hi Tom" gone, row 0 is Tom's reply, so the picture just tapped is his and opens
        // his profile.
        UserProfileActivity profile = next(chat, UserProfileActivity.class);
        waitFor(() -> visibleTexts(profile.getWindow().getDecorView()).contains("Tom"));
    }

    /**
     * Rows 0 and 1 are Maria's (a text, then a voice note) and row 2 is Tom's voice note. Own rows
     * show the right-hand wrap with the play icon on side 2; Tom's row shows the other wrap with
     * it on side 0.
     */
    @Test
    public void ownAndOtherRows() throws Exception {
        User me = newUser("maria@x.io", "Maria", 1, 0);
        User other = newUser("tom@x.io", "Tom", 0, 1);
        String chatId = match(me, other);
        ChatActivity chat = chatFromChatsTab(me);
        send(chatId, me, "mine", null);
        // Passing an audio URL makes this a voice message whose text is its duration label.
        send(chatId, me, "0:03", "file:///mine.3gp");
        send(chatId, other, "0:04", "file:///his.3gp");
        RecyclerView messages = chat.findViewById(R.id.chat_activity_recycler_view);
        waitFor(() -> messages.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = messages.getChildAt(i);
            // The first two sends were Maria's, so indexes 0 and 1 are own rows.
            boolean mine = i < 2;
            assertEquals(mine, row.findViewById(R.id.chat_activity_my_user_text_wrap).isShown());
            assertEquals(!mine, row.findViewById(R.id.chat_activity_other_user_text_wrap).isShown());
            TextView text = row.findViewById(mine ? R.id.chat_activity_my_row_text : R.id.chat_activity_row_text);
            // Traced: i=0 is own text, so 0 is expected; i=1 is own voice, icon_play at 2; i=2 is
            // Tom's voice, icon_play at 0.
            assertEquals(i > 0 ? R.drawable.icon_play : 0, icon(text, mine ? 2 : 0));
            // The opposite side never carries an icon, so a play icon drawn on the wrong side
            // fails here.
            assertEquals(0, icon(text, mine ? 0 : 2));
        }

        // A message without an id, as the welcome message is written. Bound to the row view that
        // showed Tom's voice message, it keeps neither that message's play tap nor its delete.
        RecyclerView.ViewHolder recycled = messages.findViewHolderForAdapterPosition(2);
        // The Message carries only a sender and text, so its id field stays unset.
        Message plain = new Message();
        plain.setUserId(other.getUserId());
        plain.setText("plain");
        FirebaseDatabase.getInstance().getReference().child("messages").child(chatId).push().setValue(plain);
        // Waiting on the adapter count, not on child views, is enough here, because the new item
        // is bound by hand next.
        waitFor(() -> messages.getAdapter().getItemCount() == 4);
        ((RecyclerView.Adapter) messages.getAdapter()).onBindViewHolder(recycled, 3);
        // performClick and performLongClick return false when no listener handles them, so both
        // asserts show that rebinding dropped the listeners left from Tom's voice row.
        assertFalse(recycled.itemView.findViewById(R.id.chat_activity_row_text).performClick());
        assertFalse(recycled.itemView.findViewById(R.id.chat_activity_other_user_text_wrap).performLongClick());
    }

    /**
     * Without the other user (not loaded yet, or not found) a tap on send does nothing; a closed
     * chat no longer listens to its messages.
     */
    @Test
    public void chatWithoutTheOtherUserAndAfterClosing() throws Exception {
        User me = newUser("maria@x.io", "Maria", 1, 0);
        User other = newUser("tom@x.io", "Tom", 0, 1);
        String chatId = match(me, other);
        logIn(me.getEmail());
        // The otheruserid extra is not Tom's id, so this screen has no other user when send is
        // tapped.
        ChatActivity lost = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("otheruserid", "999999").putExtra("Chat", chatId)).setup().get();
        type(lost, R.id.chat_activity_new_message_edit_text, "Hi");
        click(lost, R.id.chat_activity_send_record_button);
        // A null read means the tap wrote nothing at all under this chat.
        assertNull(FirebaseDatabase.readValue("messages/" + chatId));

        // The controller is kept so the activity's lifecycle can be driven to destroy below.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("otheruserid", String.valueOf(other.getId())).putExtra("Chat", chatId)).setup();
        RecyclerView messages = controller.get().findViewById(R.id.chat_activity_recycler_view);
        // Waiting for the adapter makes sure the message listener was set up before the screen
        // closes; otherwise the empty count below would prove nothing.
        waitFor(() -> messages.getAdapter() != null);
        // pause, stop and destroy run in the order the platform would use.
        controller.pause().stop().destroy();
        send(chatId, other, "late", null);
        // An always-true condition only gives pending callbacks their turn before the count is
        // read.
        waitFor(() -> true);
        // Zero items means "late" reached no adapter after destroy.
        assertEquals(0, messages.getAdapter().getItemCount());
    }

    /**
     * The welcome message has no id, so a long press offers no delete. A message Maria sends does
     * get an id, and its long press opens the confirm dialog.
     */
    @Test
    public void deleteOfferedOnlyForMessageWithId() throws Exception {
        User me = newUser("maria@x.io", "Maria", 1, 0);
        HomeActivity home = logIn(me.getEmail());
        UserUtils.getInstance().initiateFeedbackChat(home); // as sign up step B does: the welcome message
        clickTab(home, 3);
        // Row 4 is the one opened next, so at least five rows must exist before it is tapped.
        waitFor(() -> home.findViewById(R.id.settings_listView) != null
                && ((ListView) home.findViewById(R.id.settings_listView)).getChildCount() > 4);
        ((ListView) home.findViewById(R.id.settings_listView)).getChildAt(4).performClick();
        ChatActivity chat = next(home, ChatActivity.class);
        RecyclerView messages = chat.findViewById(R.id.chat_activity_recycler_view);
        waitFor(() -> messages.getChildCount() == 1);
        // The header names the feedback chat's other side.
        assertEquals("Whisperr team", text(chat, R.id.chat_activity_header_text));

        // the welcome message was written without an id: nothing to delete
        assertFalse(messages.getChildAt(0).findViewById(R.id.chat_activity_other_user_text_wrap).performLongClick());
        // A null latest dialog means no dialog was created in this test at all, not just that none
        // is showing.
        assertNull(ShadowDialog.getLatestDialog());

        type(chat, R.id.chat_activity_new_message_edit_text, "Thanks");
        click(chat, R.id.chat_activity_send_record_button);
        waitFor(() -> messages.getChildCount() == 2);
        // performLongClick returns true only when the long press is handled, here by the delete
        // offer.
        assertTrue(messages.getChildAt(1).findViewById(R.id.chat_activity_my_row_text).performLongClick());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A new message scrolls into view on the first load or when the reader is at the bottom, and
     * leaves the list alone when the reader has scrolled up.
     */
    @Test
    public void autoScrollOnlyAtBottom() throws Exception {
        // Thirty old messages fill positions 0 to 29. Each new one lands at the next position, and
        // the list follows it only while its last row is in view.
        User me = newUser("maria@x.io", "Maria", 1, 0);
        User other = newUser("tom@x.io", "Tom", 0, 1);
        String chatId = match(me, other);
        for (int i = 0; i < 30; i++) {
            send(chatId, other, "old " + i, null);
        }
        ChatActivity chat = chatFromChatsTab(me);
        RecyclerView messages = chat.findViewById(R.id.chat_activity_recycler_view);
        LinearLayoutManager layout = (LinearLayoutManager) messages.getLayoutManager();
        // On first load the list jumps to its end, so row 29 is fully visible.
        waitFor(() -> layout.findLastCompletelyVisibleItemPosition() == 29);

        send(chatId, other, "new 30", null);
        // Row 30 fully in view shows the list followed the new message, since the reader was at
        // the bottom.
        waitFor(() -> layout.findLastCompletelyVisibleItemPosition() == 30);

        messages.scrollToPosition(0);
        // Row 0 fully visible shows the reader is now at the top.
        waitFor(() -> layout.findFirstCompletelyVisibleItemPosition() == 0);
        send(chatId, other, "new 31", null);
        // A count of 32 (positions 0 to 31) confirms "new 31" arrived before the scroll position
        // is checked.
        waitFor(() -> messages.getAdapter().getItemCount() == 32);
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());
    }

    /** Opens the user's only match's chat from the chats tab; the user may record. */
    private ChatActivity chatFromChatsTab(User me) throws Exception {
        // Permissions are granted before the chat opens, so the send button can record without a
        // prompt.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = logIn(me.getEmail());
        clickTab(home, 2);
        // The user has one match, so exactly one row means the chats list has loaded.
        waitFor(() -> home.findViewById(R.id.list_view) != null
                && ((ListView) home.findViewById(R.id.list_view)).getChildCount() == 1);
        ((ListView) home.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.chat_row_click_area).performClick();
        ChatActivity chat = next(home, ChatActivity.class);
        // The adapter is set only after the chat has loaded, so callers may count rows as soon as
        // this returns.
        waitFor(() -> ((RecyclerView) chat.findViewById(R.id.chat_activity_recycler_view)).getAdapter() != null);
        return chat;
    }

    /** The resource of the text view's compound drawable at the side (0 left, 2 right), or 0. */
    private static int icon(TextView view, int side) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so side 0 is
        // left and 2 is right.
        Drawable drawable = view.getCompoundDrawables()[side];
        // Robolectric's shadow records the resource id a drawable was inflated from, so the
        // drawable can be compared with R.drawable constants.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }
}
