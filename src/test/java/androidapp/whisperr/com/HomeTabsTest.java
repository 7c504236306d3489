/*
 * Exercises the home screen's tabs and the screens they open, under Robolectric. Each test seeds
 * users, likes and matches, logs in, then selects a tab by index: 1 favorites, 2 chats, 3
 * settings. It checks what the lists and buttons show and what they write to Firebase or the
 * backend. Playback checks pause frames so the looper's clock drives animations, advance time with
 * idle, then resume frames. The private helpers block leftover feed users, collect one text per
 * visible list row, and check that an opened profile plays its recording.
 */
package androidapp.whisperr.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.IntroActivity;
import androidapp.whisperr.com.activities.SignUpStepBActivity;
import androidapp.whisperr.com.activities.SignUpStepCActivity;
import androidapp.whisperr.com.activities.UserProfileActivity;
import androidapp.whisperr.com.listeners.PlayerStateListener;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.utils.AudioUtil;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home's Feed, Favorites (with the books and eplay pages) and Chats tabs and Settings, for a user
 * who logs in through the intro screen; other users are seeded through the
 * backend's REST API and, for the Firebase side, through UserUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTest {

    /**
     * Ann has not liked Max, so liking her only marks a favorite. Bea already liked Max, so liking
     * her makes a match with a chat entry on both sides.
     */
    @Test
    public void feedShowsUsersPlaysLikesAndMatches() throws Exception {
        User me = newUser("me@x.io", "Max", 0, 1);
        // Blocking every gender-1 user already in Max's feed leaves Ann and Bea as the only women
        // he sees.
        hideOthersFromFeed(me, 1);
        User ann = newUser("ann@x.io", "Ann", 1, 0);
        User bea = newUser("bea@x.io", "Bea", 1, 0);
        newUser("carl@x.io", "Carl", 0, 1); // a man: not in the feed
        // Bea likes Max before he logs in, so his like later completes the match.
        like(bea, me);
        HomeActivity home = logIn("me@x.io");

        waitFor(() -> text(home, R.id.feed_user_name).equals("Ann"));
        // The age counts whole years only, as Period.getYears does; on the day before the birthday
        // it is one less than the year difference.
        int age = Period.between(LocalDate.of(1990, 1, 15), LocalDate.now()).getYears();
        // The years and gender texts end in a bullet and a space, ready for the next field.
        assertEquals(age + " years \u2022 ", text(home, R.id.feed_years_text));
        assertEquals("Female \u2022 ", text(home, R.id.feed_gender_text));
        assertEquals("Paris", text(home, R.id.feed_location_text));
        assertEquals("01:15", text(home, R.id.feed_audio_duration));

        // Frames follow the looper's clock, so the ring's animator does not end the clip at once.
        pauseFrames();
        View circle = home.findViewById(R.id.feed_circle_points);
        ImageView photo = home.findViewById(R.id.feed_playback_photo);
        // A second tap while the clip still loads stops it, and the loader goes too.
        click(home, R.id.feed_play_button);
        click(home, R.id.feed_play_button);
        assertEquals(View.GONE, home.findViewById(R.id.feed_user_container).findViewById(R.id.loading_window).getVisibility());
        // A third tap starts the clip again after the cancelled load.
        click(home, R.id.feed_play_button);
        // After 9000 ms of looper time the clip plays and the ring animates, but the photo is
        // still empty.
        idle(9000);
        assertTrue(AudioUtil.getInstance().isPlaying());
        assertNotNull(circle.getAnimation());
        assertNull(photo.getDrawable());
        idle(1000);
        // The photo shows only after another 1000 ms and the frames that follow.
        waitFrames(() -> photo.getDrawable() != null);
        click(home, R.id.feed_play_button);
        // Stopping also clears the ring's animation and the photo.
        assertFalse(AudioUtil.getInstance().isPlaying());
        assertNull(circle.getAnimation());
        assertNull(photo.getDrawable());
        resumeFrames();

        click(home, R.id.feed_like_button);
        waitFor(() -> text(home, R.id.feed_user_name).equals("Bea"));
        assertEquals(true, FirebaseDatabase.readValue("users/" + me.getUserId() + "/favorites/" + ann.getUserId()));
        // No chat is written, because Ann never liked Max.
        assertNull(FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + ann.getUserId()));
        click(home, R.id.feed_like_button);
        waitFor(() -> home.findViewById(R.id.feed_empty_text).getVisibility() == View.VISIBLE);
        // Bea's like came first, so this like writes a chat id under both users.
        Object chatId = FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + bea.getUserId());
        assertNotNull(chatId);
        assertEquals(chatId, FirebaseDatabase.readValue("users/" + bea.getUserId() + "/chats/" + me.getUserId()));
        // The chat records Bea, the user just liked, as user2.
        assertEquals(bea.getUserId(), FirebaseDatabase.readValue("chat/" + chatId + "/user2"));
    }

    @Test
    public void feedPagesMoveTheStoredOffsetOn() throws Exception {
        User me = newUser("me@x.io", "Max", 1, 0);
        // Max is gender 1 here, and the feed shows him gender-0 users, so those already on the
        // backend are blocked first.
        hideOthersFromFeed(me, 0);
        for (int i = 1; i <= 15; i++) {
            newUser("u" + i + "@x.io", "User " + i, 0, 1);
        }
        // A birthday written in another form shows as 0 years.
        register("u16@x.io", "'name':'User 16','gender':0,'interestedIn':1,'dateOfBirth':'15.01.1990'");
        HomeActivity home = logIn("me@x.io");
        SharedPreferences prefs = home.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        for (int i = 1; i <= 15; i++) {
            String name = "User " + i;
            // Each name must show before the next press, or the press could skip a user still
            // loading.
            waitFor(() -> text(home, R.id.feed_user_name).equals(name));
            click(home, R.id.feed_next_button);
        }
        waitFor(() -> text(home, R.id.feed_user_name).equals("User 16"));
        assertEquals("0 years \u2022 ", text(home, R.id.feed_years_text));
        // Each press moves the stored offset on by one: 15 presses leave 15.
        assertEquals(15, prefs.getInt("offset", 0));
        click(home, R.id.feed_next_button);
        waitFor(() -> home.findViewById(R.id.feed_empty_text).getVisibility() == View.VISIBLE);
        // The 16th press empties the feed and stores 16.
        assertEquals(16, prefs.getInt("offset", 0));
    }

    @Test
    public void favoritesShowHeartsBlockByIdAndOpenProfiles() throws Exception {
        User me = newUser("me@x.io", "Max", 0, 1);
        User ann = newUser("ann@x.io", "Ann", 1, 0);
        User bea = newUser("bea@x.io", "Bea", 1, 0);
        User cat = newUser("cat@x.io", "Cat", 1, 0);
        // Ann is liked only by Max, Bea both ways, and Cat only likes Max.
        like(me, ann);
        like(me, bea);
        like(bea, me);
        like(cat, me);
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 1);

        ListView list = waitForRows(home, 0, 3);
        // Mutual first, then liked by me, then liked by the other user.
        assertEquals(Arrays.asList("Bea", "Ann", "Cat"), names(list, R.id.favorites_row_username));
        // The full heart marks the mutual like, the left half Max's own like and the right half
        // the other user's like.
        int[] hearts = {R.drawable.icon_hearth_on, R.drawable.icon_heart_left_part, R.drawable.icon_heart_right_part};
        // The X is hidden only on Ann's row, which only Max liked.
        int[] xs = {View.VISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            ImageView heart = list.getChildAt(i).findViewById(R.id.favorites_row_heart_image);
            assertEquals(hearts[i], shadowOf(heart.getDrawable()).getCreatedFromResId());
            assertEquals(xs[i], list.getChildAt(i).findViewById(R.id.favorites_row_x).getVisibility());
        }

        // Tapping Cat's X and confirming blocks her, so the backend's byOthers list goes empty.
        list.getChildAt(2).findViewById(R.id.favorites_row_x).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Bea", "Ann"), names(list, R.id.favorites_row_username));
        assertEquals(0, api("GET", "favorites", tokens.get(me.getUserId()), null).getAsJsonObject().getAsJsonArray("byOthers").size());

        // Row 1 is Ann after Cat's removal.
        list.getChildAt(1).findViewById(R.id.favorites_row_click_area).performClick();
        UserProfileActivity profile = next(home, UserProfileActivity.class);
        // The profile gets the numeric id as a string and knows Max already liked Ann.
        assertEquals(String.valueOf(ann.getId()), profile.getIntent().getStringExtra("User"));
        assertTrue(profile.getIntent().getBooleanExtra("isLiked", false));
        waitFor(() -> text(profile, R.id.profile_name).equals("Ann"));
    }

    @Test
    public void booksAndEplayRowsPlayTheirRecordings() throws Exception {
        newUser("me@x.io", "Max", 0, 1);
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 1);
        TabLayout dots = home.findViewById(R.id.tabDots);
        ((ViewGroup) dots.getChildAt(0)).getChildAt(1).performClick();

        // "Author- Title" shows as "Title", Author; a third part follows after " - ".
        ListView books = waitForRows(home, 1, 3);
        // The expected texts keep two spaces after the dash, as the row shows them.
        assertEquals(Arrays.asList("\"Emma\", Austen -  Chapter 1", "\"Persuasion\", Austen -  Chapter 1",
                "\"Great Expectations\", Dickens"), names(books, R.id.books_row_username));
        books.getChildAt(2).findViewById(R.id.books_row_click_area).performClick();
        // The profile shows the raw "Author- Title" label, not the reformatted row text.
        assertPlays(home, "Dickens- Great Expectations");

        ((ViewGroup) dots.getChildAt(0)).getChildAt(2).performClick();
        // The eplay page is index 2 of the favorites pager.
        ListView eplay = waitForRows(home, 2, 3);
        assertEquals(Arrays.asList("Morning in the park", "A walk by the sea", "The old lighthouse"),
                names(eplay, R.id.books_row_username));
        eplay.getChildAt(1).findViewById(R.id.books_row_click_area).performClick();
        assertPlays(home, "A walk by the sea");
    }

    @Test
    public void chatsListShowsMatchesWithTheirLastMessage() throws Exception {
        User me = newUser("me@x.io", "Max", 0, 1);
        User bea = newUser("bea@x.io", "Bea", 1, 0);
        User cat = newUser("cat@x.io", "Cat", 1, 0);
        User dan = newUser("dan@x.io", "Dan", 1, 0);
        User eve = newUser("eve@x.io", "Eve", 1, 0);
        String beaChat = match(me, bea);
        String catChat = match(me, cat);
        // Dan is matched but has no messages, so his row shows the placeholder "Say hi!".
        match(me, dan);
        // Eve is only liked, so she gets no chat row.
        like(me, eve);
        send(beaChat, me, "Hello", null);
        send(beaChat, bea, "Hi Max", null);
        // A voice message as the last message shows as "Audio message", not as its duration text.
        send(catChat, cat, "0:12", "http://x/voice.m4a");
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 2);

        ListView list = home.findViewById(R.id.list_view);
        // Names and last messages fill in separately, so the wait also requires no empty
        // last-message text.
        waitFor(() -> list.getChildCount() == 3 && !names(list, R.id.chat_row_last_message).contains(""));
        assertEquals(Arrays.asList("Bea", "Cat", "Dan"), names(list, R.id.chat_row_username));
        assertEquals(Arrays.asList("Hi Max", "Audio message", "Say hi!"), names(list, R.id.chat_row_last_message));
        list.getChildAt(0).findViewById(R.id.chat_row_click_area).performClick();
        ChatActivity chat = next(home, ChatActivity.class);
        // The extras carry Bea's numeric id and the chat id from the match.
        assertEquals(String.valueOf(bea.getId()), chat.getIntent().getStringExtra("otheruserid"));
        assertEquals(beaChat, chat.getIntent().getStringExtra("Chat"));
        waitFor(() -> visibleTexts(chat.getWindow().getDecorView()).containsAll(Arrays.asList("Bea", "Hello", "Hi Max")));
    }

    /** With one chat the helper tooltip shows once, however often the tab is opened. */
    @Test
    public void chatsTooltipShowsOnce() throws Exception {
        User me = newUser("me@x.io", "Max", 0, 1);
        match(me, newUser("bea@x.io", "Bea", 1, 0));
        HomeActivity home = logIn("me@x.io");
        // The tab is opened twice, with a switch to tab 0 in between, to show the second visit
        // adds no tooltip.
        for (int visit = 0; visit < 2; visit++) {
            clickTab(home, 2);
            waitFor(() -> home.findViewById(R.id.list_view) != null
                    && ((ListView) home.findViewById(R.id.list_view)).getChildCount() == 1);
            // An always-true wait lets any posted popup appear before leaving the tab.
            waitFor(() -> true);
            clickTab(home, 0);
        }
        // Tooltips are PopupWindow views, so counting PopupDecorView windows in Robolectric's
        // window manager counts how many ever showed.
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews().stream()
                .filter(view -> view.getClass().getSimpleName().equals("PopupDecorView")).count());
    }

    @Test
    @Config(qualifiers = "h891dp") // tall enough for the seven rows
    public void settingsRowsEditProfileAccountFeedbackAndSignOut() throws Exception {
        User me = newUser("me@x.io", "Max", 0, 1);
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 3);
        ListView list = home.findViewById(R.id.settings_listView);
        waitFor(() -> list.getChildCount() == 7);
        assertEquals(Arrays.asList("Profile", "Who I'm interested in", "Account", "Privacy Policy", "Give feedback",
                "About Whisperr", "Sign out of Whisperr"), names(list, R.id.settings_row_text));

        // Row 0, Profile, opens sign-up step B to edit.
        shadowOf(list).performItemClick(0);
        SignUpStepBActivity edit = next(home, SignUpStepBActivity.class);
        shadowOf(edit).getNextStartedActivity(); // the location permission request
        assertEquals("Max", text(edit, R.id.signup_stepb_name));
        // The man icon sets interestedIn to 0, as the backend check below confirms.
        click(edit, R.id.signup_stepb_man_icon1);
        type(edit, R.id.signup_stepb_name, "Maxim");
        click(edit, R.id.signup_stepb_next);
        HomeActivity settings = next(edit, HomeActivity.class);
        // Saving returns to home with the settings tab still selected.
        assertEquals(3, ((TabLayout) settings.findViewById(R.id.home_tabs)).getSelectedTabPosition());
        // Both the local singleton and the backend must reflect the change; either can lag.
        waitFor(() -> UserSingleton.getInstance().getInterestedIn() == 0 && me().get("name").getAsString().equals("Maxim"));
        assertEquals(0, me().get("interestedIn").getAsInt());

        ListView rows = settings.findViewById(R.id.settings_listView);
        waitFor(() -> rows.getChildCount() == 7);
        rows.getChildAt(2).performClick();
        SignUpStepCActivity account = next(settings, SignUpStepCActivity.class);
        // Opened from settings, the account step hides its language chooser.
        assertNotEquals(View.VISIBLE, account.findViewById(R.id.signup_stepc_choose_language_wrap).getVisibility());

        rows.getChildAt(4).performClick();
        ChatActivity feedback = next(settings, ChatActivity.class);
        // The feedback chat's id is the one stored under the user's chats for the feedback uid.
        assertEquals(FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + FEEDBACK_UID),
                feedback.getIntent().getStringExtra("Chat"));
        waitFor(() -> visibleTexts(feedback.getWindow().getDecorView()).contains("Whisperr team"));

        rows.getChildAt(6).performClick();
        next(settings, IntroActivity.class);
        // Signing out leads to the intro screen and clears the Firebase user.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    @Config(qualifiers = "h891dp")
    public void settingsEditWithoutCoordinatesAsksForTheLocationAndPlainRowsOpenNothing() throws Exception {
        User me = newUser("me@x.io", "Max", 0, 1);
        // positionLat 0 stores a place the edit screen treats as having no coordinates.
        api("POST", "user/location", tokens.get(me.getUserId()), "{'positionLat':0}"); // a place without coordinates
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 3);
        waitFor(() -> home.findViewById(R.id.settings_listView) != null);
        // The same fragment's view made again, as after a back stack, lists each row once.
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        // Detaching and reattaching with commitNow makes the fragment build its view again at
        // once.
        home.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ListView list = home.findViewById(R.id.settings_listView);
        waitFor(() -> list.getChildCount() == 7);
        // The adapter count of 7, not 14, shows rows are not appended a second time.
        assertEquals(7, list.getAdapter().getCount());
        // Privacy Policy and About are plain rows.
        shadowOf(list).performItemClick(3);
        shadowOf(list).performItemClick(5);
        // The wait lets any start from those clicks be queued before the check.
        waitFor(() -> true);
        assertNull(shadowOf(home).peekNextStartedActivity());

        shadowOf(list).performItemClick(1);
        SignUpStepBActivity edit = next(home, SignUpStepBActivity.class);
        shadowOf(edit).getNextStartedActivity(); // the location permission request
        click(edit, R.id.signup_stepb_next);
        waitFor(() -> true);
        // Without coordinates, next shows this toast and starts nothing.
        assertEquals("Please choose your location", lastToast());
        assertNull(shadowOf(edit).peekNextStartedActivity());
    }

    /** A clip played over another one reports to its own listener. */
    @Test
    public void secondClipReportsToItsOwnListener() throws Exception {
        // Each listener writes only its own slot, so a duration in slot 1 can only come from the
        // second clip's listener.
        long[] started = new long[2];
        for (int i = 0; i < 2; i++) {
            final int clip = i;
            // Clip 0 reports 1000 ms and clip 1 reports 2000 ms, so the durations tell the two
            // apart.
            playable("file:///clip" + i + ".wav", 1000 * (i + 1));
            AudioUtil.getInstance().playAudio(RuntimeEnvironment.getApplication(), "file:///clip" + i + ".wav", new PlayerStateListener() {
                @Override
                public void playbackStarted(long duration) {
                    started[clip] = duration;
                }

                @Override
                public void playbackEnded(int state) {
                }

                @Override
                public void playbackFailed(int errorCode) {
                }
            });
        }
        // 2000 in slot 1 proves the second clip reported to its own listener after replacing the
        // first.
        waitFor(() -> started[1] == 2000);
        AudioUtil.getInstance().stopPlaybackIfNeeded();
    }

    /** The profile screen the row opened shows the label and plays the recording. */
    private static void assertPlays(HomeActivity home, String label) throws Exception {
        pauseFrames();
        UserProfileActivity profile = next(home, UserProfileActivity.class);
        // 500 ms of looper time lets the opened profile start its recording.
        idle(500);
        assertEquals(label, text(profile, R.id.profile_name));
        assertTrue(AudioUtil.getInstance().isPlaying());
        click(profile, R.id.profile_play_button);
        assertFalse(AudioUtil.getInstance().isPlaying());
        // Frames are resumed so later steps run at their normal speed.
        resumeFrames();
    }

    /**
     * Blocks the users of that gender that earlier tests left on the shared backend.
     */
    private void hideOthersFromFeed(User me, int gender) throws Exception {
        // The feed is read once with a limit of 1000, and each result of the given gender is
        // blocked with Max's token.
        String token = tokens.get(me.getUserId());
        for (JsonElement user : api("GET", "feed?offset=0&limit=1000&gender=" + gender, token, null)
                .getAsJsonObject().getAsJsonArray("results")) {
            api("PUT", "user/block/" + user.getAsJsonObject().get("userId").getAsString(), token, null);
        }
    }

    /** The texts of one view of each row. */
    private static List<String> names(ListView list, int id) {
        // Only visible rows are child views of a ListView, so rows scrolled off screen are not
        // collected.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }
}
