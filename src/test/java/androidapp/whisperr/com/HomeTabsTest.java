package androidapp.whisperr.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.IntroActivity;
import androidapp.whisperr.com.activities.SignUpStepBActivity;
import androidapp.whisperr.com.activities.SignUpStepCActivity;
import androidapp.whisperr.com.activities.UserProfileActivity;
import androidapp.whisperr.com.adapters.FavoritesPagerAdapter;
import androidapp.whisperr.com.models.json.Message;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.utils.AudioUtil;
import androidapp.whisperr.com.utils.UserUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 8 to 11 and 14: Home's Feed, Favorites (with the books and eplay pages) and Chats tabs and
 * Settings, for a user who logs in through the intro screen; other users are seeded through the
 * backend's REST API and, for the Firebase side, through UserUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTest {

    private final Map<Integer, String> tokens = new HashMap<>();

    @Test
    public void feedShowsUsersPlaysLikesAndMatches() throws Exception {
        User me = register("me@x.io", "Max", 0, 1);
        hideOthersFromFeed(me, 1);
        User ann = register("ann@x.io", "Ann", 1, 0);
        User bea = register("bea@x.io", "Bea", 1, 0);
        register("carl@x.io", "Carl", 0, 1); // a man: not in the feed
        like(bea, me);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ann.getSoundUrl()), new ShadowMediaPlayer.MediaInfo(75500, 0));
        HomeActivity home = logIn("me@x.io");

        waitFor(() -> text(home, R.id.feed_user_name).equals("Ann"));
        int age = Period.between(LocalDate.of(1990, 1, 15), LocalDate.now()).getYears();
        assertEquals(age + " years \u2022 ", text(home, R.id.feed_years_text));
        assertEquals("Female \u2022 ", text(home, R.id.feed_gender_text));
        assertEquals("Paris", text(home, R.id.feed_location_text));
        assertEquals("01:15", text(home, R.id.feed_audio_duration));

        // Frames follow the looper's clock, so the ring's animator does not end the clip at once.
        ShadowChoreographer.setPaused(true);
        View circle = home.findViewById(R.id.feed_circle_points);
        ImageView photo = home.findViewById(R.id.feed_playback_photo);
        home.findViewById(R.id.feed_play_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertTrue(AudioUtil.getInstance().isPlaying());
        assertNotNull(circle.getAnimation());
        assertNull(photo.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitForFrames(() -> photo.getDrawable() != null);
        home.findViewById(R.id.feed_play_button).performClick();
        assertFalse(AudioUtil.getInstance().isPlaying());
        assertNull(circle.getAnimation());
        assertNull(photo.getDrawable());
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        home.findViewById(R.id.feed_like_button).performClick();
        waitFor(() -> text(home, R.id.feed_user_name).equals("Bea"));
        assertEquals(true, FirebaseDatabase.readValue("users/" + me.getUserId() + "/favorites/" + ann.getUserId()));
        assertNull(FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + ann.getUserId()));
        home.findViewById(R.id.feed_like_button).performClick();
        waitFor(() -> home.findViewById(R.id.feed_empty_text).getVisibility() == View.VISIBLE);
        Object chatId = FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + bea.getUserId());
        assertNotNull(chatId);
        assertEquals(chatId, FirebaseDatabase.readValue("users/" + bea.getUserId() + "/chats/" + me.getUserId()));
        assertEquals(bea.getUserId(), FirebaseDatabase.readValue("chat/" + chatId + "/user2"));
    }

    @Test
    public void feedPagesMoveTheStoredOffsetOn() throws Exception {
        User me = register("me@x.io", "Max", 1, 0);
        hideOthersFromFeed(me, 0);
        for (int i = 1; i <= 16; i++) {
            register("u" + i + "@x.io", "User " + i, 0, 1);
        }
        HomeActivity home = logIn("me@x.io");
        SharedPreferences prefs = home.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        for (int i = 1; i <= 15; i++) {
            String name = "User " + i;
            waitFor(() -> text(home, R.id.feed_user_name).equals(name));
            home.findViewById(R.id.feed_next_button).performClick();
        }
        waitFor(() -> text(home, R.id.feed_user_name).equals("User 16"));
        assertEquals(15, prefs.getInt("offset", 0));
        home.findViewById(R.id.feed_next_button).performClick();
        waitFor(() -> home.findViewById(R.id.feed_empty_text).getVisibility() == View.VISIBLE);
        assertEquals(16, prefs.getInt("offset", 0));
    }

    @Test
    public void favoritesShowHeartsBlockByIdAndOpenProfiles() throws Exception {
        User me = register("me@x.io", "Max", 0, 1);
        User ann = register("ann@x.io", "Ann", 1, 0);
        User bea = register("bea@x.io", "Bea", 1, 0);
        User cat = register("cat@x.io", "Cat", 1, 0);
        like(me, ann);
        like(me, bea);
        like(bea, me);
        like(cat, me);
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 1);

        ListView list = waitForRows(home, 0, 3);
        // Mutual first, then liked by me, then liked by the other user.
        assertEquals(Arrays.asList("Bea", "Ann", "Cat"), names(list, R.id.favorites_row_username));
        int[] hearts = {R.drawable.icon_hearth_on, R.drawable.icon_heart_left_part, R.drawable.icon_heart_right_part};
        int[] xs = {View.VISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            ImageView heart = list.getChildAt(i).findViewById(R.id.favorites_row_heart_image);
            assertEquals(hearts[i], shadowOf(heart.getDrawable()).getCreatedFromResId());
            assertEquals(xs[i], list.getChildAt(i).findViewById(R.id.favorites_row_x).getVisibility());
        }

        list.getChildAt(2).findViewById(R.id.favorites_row_x).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Bea", "Ann"), names(list, R.id.favorites_row_username));
        assertEquals(0, call("GET", "/favorites", tokens.get(me.getId()), null).getAsJsonObject().getAsJsonArray("byOthers").size());

        list.getChildAt(1).findViewById(R.id.favorites_row_click_area).performClick();
        UserProfileActivity profile = next(home, UserProfileActivity.class);
        assertEquals(String.valueOf(ann.getId()), profile.getIntent().getStringExtra("User"));
        assertTrue(profile.getIntent().getBooleanExtra("isLiked", false));
        waitFor(() -> ((TextView) profile.findViewById(R.id.profile_name)).getText().toString().equals("Ann"));
    }

    @Test
    public void booksAndEplayRowsPlayTheirRecordings() throws Exception {
        register("me@x.io", "Max", 0, 1);
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 1);
        TabLayout dots = home.findViewById(R.id.tabDots);
        ((ViewGroup) dots.getChildAt(0)).getChildAt(1).performClick();

        // "Author- Title" shows as "Title", Author; a third part follows after " - ".
        ListView books = waitForRows(home, 1, 3);
        assertEquals(Arrays.asList("\"Emma\", Austen -  Chapter 1", "\"Persuasion\", Austen -  Chapter 1",
                "\"Great Expectations\", Dickens"), names(books, R.id.books_row_username));
        books.getChildAt(2).findViewById(R.id.books_row_click_area).performClick();
        assertPlays(home, "Dickens- Great Expectations");

        ((ViewGroup) dots.getChildAt(0)).getChildAt(2).performClick();
        ListView eplay = waitForRows(home, 2, 3);
        assertEquals(Arrays.asList("Morning in the park", "A walk by the sea", "The old lighthouse"),
                names(eplay, R.id.books_row_username));
        eplay.getChildAt(1).findViewById(R.id.books_row_click_area).performClick();
        assertPlays(home, "A walk by the sea");
    }

    @Test
    public void chatsListShowsMatchesWithTheirLastMessage() throws Exception {
        User me = register("me@x.io", "Max", 0, 1);
        User bea = register("bea@x.io", "Bea", 1, 0);
        User cat = register("cat@x.io", "Cat", 1, 0);
        User dan = register("dan@x.io", "Dan", 1, 0);
        User eve = register("eve@x.io", "Eve", 1, 0);
        for (User other : Arrays.asList(bea, cat, dan)) {
            like(other, me);
            like(me, other);
        }
        like(me, eve);
        String beaChat = (String) FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + bea.getUserId());
        message(beaChat, me, "Hello", null);
        message(beaChat, bea, "Hi Max", null);
        message((String) FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + cat.getUserId()), cat, "0:12", "http://x/voice.m4a");
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 2);

        ListView list = home.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() == 3 && !names(list, R.id.chat_row_last_message).contains(""));
        assertEquals(Arrays.asList("Bea", "Cat", "Dan"), names(list, R.id.chat_row_username));
        assertEquals(Arrays.asList("Hi Max", "Audio message", "Say hi!"), names(list, R.id.chat_row_last_message));
        list.getChildAt(0).findViewById(R.id.chat_row_click_area).performClick();
        ChatActivity chat = next(home, ChatActivity.class);
        assertEquals(String.valueOf(bea.getId()), chat.getIntent().getStringExtra("otheruserid"));
        assertEquals(beaChat, chat.getIntent().getStringExtra("Chat"));
        waitFor(() -> visibleTexts(chat.getWindow().getDecorView()).containsAll(Arrays.asList("Bea", "Hello", "Hi Max")));
    }

    @Test
    @Config(qualifiers = "h891dp") // tall enough for the seven rows
    public void settingsRowsEditProfileAccountFeedbackAndSignOut() throws Exception {
        User me = register("me@x.io", "Max", 0, 1);
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 3);
        ListView list = home.findViewById(R.id.settings_listView);
        waitFor(() -> list.getChildCount() == 7);
        assertEquals(Arrays.asList("Profile", "Who I'm interested in", "Account", "Privacy Policy", "Give feedback",
                "About Whisperr", "Sign out of Whisperr"), names(list, R.id.settings_row_text));

        shadowOf(list).performItemClick(0);
        SignUpStepBActivity edit = next(home, SignUpStepBActivity.class);
        shadowOf(edit).getNextStartedActivity(); // the location permission request
        assertEquals("Max", ((EditText) edit.findViewById(R.id.signup_stepb_name)).getText().toString());
        edit.findViewById(R.id.signup_stepb_man_icon1).performClick();
        ((EditText) edit.findViewById(R.id.signup_stepb_name)).setText("Maxim");
        edit.findViewById(R.id.signup_stepb_next).performClick();
        HomeActivity settings = next(edit, HomeActivity.class);
        assertEquals(3, ((TabLayout) settings.findViewById(R.id.home_tabs)).getSelectedTabPosition());
        waitFor(() -> UserSingleton.getInstance().getInterestedIn() == 0
                && call("GET", "/user", tokens.get(me.getId()), null).getAsJsonObject().get("name").getAsString().equals("Maxim"));
        assertEquals(0, call("GET", "/user", tokens.get(me.getId()), null).getAsJsonObject().get("interestedIn").getAsInt());

        ListView rows = settings.findViewById(R.id.settings_listView);
        waitFor(() -> rows.getChildCount() == 7);
        rows.getChildAt(2).performClick();
        SignUpStepCActivity account = next(settings, SignUpStepCActivity.class);
        assertNotEquals(View.VISIBLE, account.findViewById(R.id.signup_stepc_choose_language_wrap).getVisibility());

        rows.getChildAt(4).performClick();
        ChatActivity feedback = next(settings, ChatActivity.class);
        assertEquals(FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/KJGw4AhRcNT3gbTAhYdugLwsX1e2"),
                feedback.getIntent().getStringExtra("Chat"));
        waitFor(() -> visibleTexts(feedback.getWindow().getDecorView()).contains("Whisperr team"));

        rows.getChildAt(6).performClick();
        next(settings, IntroActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    @Config(qualifiers = "h891dp")
    public void settingsEditWithoutCoordinatesAsksForTheLocationAndPlainRowsOpenNothing() throws Exception {
        User me = register("me@x.io", "Max", 0, 1);
        call("POST", "/user/location", tokens.get(me.getId()), "{'positionLat':0}"); // a place without coordinates
        HomeActivity home = logIn("me@x.io");
        clickTab(home, 3);
        ListView list = home.findViewById(R.id.settings_listView);
        waitFor(() -> list.getChildCount() == 7);
        // Privacy Policy and About are plain rows.
        shadowOf(list).performItemClick(3);
        shadowOf(list).performItemClick(5);
        waitFor(() -> true);
        assertNull(shadowOf(home).peekNextStartedActivity());

        shadowOf(list).performItemClick(1);
        SignUpStepBActivity edit = next(home, SignUpStepBActivity.class);
        shadowOf(edit).getNextStartedActivity(); // the location permission request
        edit.findViewById(R.id.signup_stepb_next).performClick();
        waitFor(() -> true);
        assertEquals("Please choose your location", lastToast());
        assertNull(shadowOf(edit).peekNextStartedActivity());
    }

    /** The profile screen the row opened shows the label and plays the recording. */
    private static void assertPlays(HomeActivity home, String label) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("whisperr.api.url") + "files/clip.wav"),
                new ShadowMediaPlayer.MediaInfo(75500, 0));
        ShadowChoreographer.setPaused(true);
        UserProfileActivity profile = next(home, UserProfileActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(label, ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertTrue(AudioUtil.getInstance().isPlaying());
        profile.findViewById(R.id.profile_play_button).performClick();
        assertFalse(AudioUtil.getInstance().isPlaying());
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A chat message pushed under messages/chatId, as ChatActivity sends it. */
    private static void message(String chatId, User from, String text, String audioUrl) {
        Message message = new Message();
        message.setChatId(chatId);
        message.setUserId(from.getUserId());
        message.setText(text);
        message.setAudioUIrl(audioUrl);
        message.setTimestamp(System.currentTimeMillis());
        FirebaseDatabase.getInstance().getReference().child("messages").child(chatId).push().setValue(message);
    }

    // ----- helpers -----

    /** Like waitFor, while the clock moves on a frame at a time. */
    private static void waitForFrames(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Blocks the users of that gender that earlier tests left on the shared backend.
     */
    private void hideOthersFromFeed(User me, int gender) throws Exception {
        String token = tokens.get(me.getId());
        for (JsonElement user : call("GET", "/feed?offset=0&limit=1000&gender=" + gender, token, null)
                .getAsJsonObject().getAsJsonArray("results")) {
            call("PUT", "/user/block/" + user.getAsJsonObject().get("userId").getAsString(), token, null);
        }
    }

    /** The list of a page of the Favorites tab, once it shows that many rows. */
    private static ListView waitForRows(HomeActivity home, int page, int rows) throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        Fragment fragment = ((FavoritesPagerAdapter) pager.getAdapter()).getItem(page);
        waitFor(() -> fragment.getView() != null
                && ((ListView) fragment.getView().findViewById(R.id.list_view)).getChildCount() == rows);
        return fragment.getView().findViewById(R.id.list_view);
    }

    /** The texts of one view of each row. */
    private static List<String> names(ListView list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    private static void clickTab(HomeActivity home, int position) {
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs up a user as the app does: a Firebase account, the backend user with its photo, voice
     * and place, and its users/uid record. The password is "secret1".
     */
    private User register(String email, String name, int gender, int interestedIn) throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String files = System.getProperty("whisperr.api.url") + "files/";
        String token = call("POST", "/user/register", null, "{'token':'idtoken-" + uid + "','email':'" + email + "','name':'"
                + name + "','gender':" + gender + ",'interestedIn':" + interestedIn + ",'dateOfBirth':'1990/1/15'}")
                .getAsJsonObject().get("authToken").getAsString();
        call("POST", "/user/photo", token, "{'photoUrl':'" + files + "cover.png'}");
        call("POST", "/user/sound", token, "{'soundUrl':'" + files + "clip.wav','duration':75500}");
        call("POST", "/user/location", token, "{'locationName':'Paris','positionLat':48.85,'positionLng':2.35}");
        User user = new Gson().fromJson(call("GET", "/user", token, null), User.class);
        tokens.put(user.getId(), token);
        UserUtils.getInstance().saveUser(user);
        FirebaseAuth.getInstance().signOut();
        return user;
    }

    /** The liker likes the other user on the backend and, signed in, through UserUtils. */
    private void like(User liker, User other) throws Exception {
        call("PUT", "/favorites/" + other.getId() + "/like", tokens.get(liker.getId()), null);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(liker.getEmail(), "secret1");
        UserUtils.getInstance().addToFavorites(other);
        waitFor(() -> true);
        FirebaseAuth.getInstance().signOut();
    }

    private static HomeActivity logIn(String email) throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((EditText) intro.findViewById(R.id.login_email)).setText(email);
        ((EditText) intro.findViewById(R.id.login_password)).setText("secret1");
        intro.findViewById(R.id.login_button).performClick();
        return next(intro, HomeActivity.class);
    }

    /** A backend call with a JSON body (quotes as '); returns the body of its answer. */
    private static JsonElement call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("whisperr.api.url") + path.substring(1)).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.replace('\'', '"').getBytes(UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new InputStreamReader(in, UTF_8), JsonObject.class).get("body");
        }
    }
}
