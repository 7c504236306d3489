package androidapp.whisperr.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.IntroActivity;
import androidapp.whisperr.com.adapters.FavoritesPagerAdapter;
import androidapp.whisperr.com.models.json.Message;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.utils.UserUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Base of the app's tests: the backend stand-in on loopback, fresh Firebase stand-ins, helpers
 * that wait for the app's callbacks on the main looper, and users made, liked and logged in as
 * the app does it.
 */
public abstract class AppTest {

    protected static final String PASSWORD = "secret1";
    protected static final String FEEDBACK_UID = "KJGw4AhRcNT3gbTAhYdugLwsX1e2";

    private static Backend backend;
    /** The backend auth token of each user made here, by uid. */
    protected final Map<String, String> tokens = new HashMap<>();

    @Before
    public void startStandIns() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
        }
        System.setProperty("whisperr.api.url", "http://127.0.0.1:" + backend.port() + "/");
        File storage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "firebase-storage");
        System.setProperty("firebase.storage.dir", storage.getPath());
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        UserSingleton.clear();
    }

    /**
     * Runs the main looper until the condition holds (the backend answers on its own threads).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Moves the main looper's clock on by that many milliseconds, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Frames run only as the test moves the clock, so endless ring animations do not race it. */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Frames follow the clock again; the frame already due runs (it lifts the layout barrier). */
    public static void resumeFrames() {
        ShadowChoreographer.setPaused(false);
        idle(100);
    }

    /** Like waitFor, while the clock moves on a frame (16 ms) at a time. */
    public static void waitFrames(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            idle(16);
            return condition.call();
        });
    }

    /**
     * Waits for the activity that the given one starts, and builds it as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the newest toast, or null. */
    public static String lastToast() {
        TextView text = ShadowToast.getLatestToast() == null ? null
                : (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_view);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The texts of the visible text views below the view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the activity's view with that id. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Types the text into the activity's EditText with that id. */
    /** The drawable resource the activity's ImageButton with that id shows. */
    public static int icon(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks Home's tab at that position, as the user taps it. */
    public static void clickTab(HomeActivity home, int position) {
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of a page of the Favorites tab, once it shows that many rows. */
    public static ListView waitForRows(HomeActivity home, int page, int rows) throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        Fragment fragment = ((FavoritesPagerAdapter) pager.getAdapter()).getItem(page);
        waitFor(() -> fragment.getView() != null
                && ((ListView) fragment.getView().findViewById(R.id.list_view)).getChildCount() == rows);
        return fragment.getView().findViewById(R.id.list_view);
    }

    /** The system grants the app these permissions. */
    public static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The media player shadow plays the url as a clip of that length. */
    public static void playable(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The intro screen, as the launcher opens it. */
    public static IntroActivity intro() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    /** Logs in with PASSWORD from the intro screen, as a returning user does: the Home that opens. */
    public static HomeActivity logIn(String email) throws Exception {
        IntroActivity intro = intro();
        type(intro, R.id.login_email, email);
        type(intro, R.id.login_password, PASSWORD);
        click(intro, R.id.login_button);
        return next(intro, HomeActivity.class);
    }

    /** A user past sign up, signed out: Firebase account, backend user with these fields ('-quoted JSON), users/uid record. */
    protected User register(String email, String fields) throws Exception {
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD)
                .getResult().getUser().getUid();
        String token = api("POST", "user/register", null, "{'token':'idtoken-" + uid + "','email':'" + email + "',"
                + fields + "}").getAsJsonObject().get("authToken").getAsString();
        User user = new Gson().fromJson(api("GET", "user", token, null), User.class);
        tokens.put(uid, token);
        UserUtils.getInstance().saveUser(user);
        FirebaseAuth.getInstance().signOut();
        return user;
    }

    /** A user born 1990/1/15, in Paris, with a photo and a voice: clip.wav, 75.5 s (the books play it too). */
    protected User newUser(String email, String name, int gender, int interestedIn) throws Exception {
        String files = System.getProperty("whisperr.api.url") + "files/";
        playable(files + "clip.wav", 75500);
        return register(email, "'name':'" + name + "','gender':" + gender + ",'interestedIn':" + interestedIn
                + ",'dateOfBirth':'1990/1/15','photoUrl':'" + files + "cover.png','soundUrl':'" + files
                + "clip.wav','soundDuration':75500,'location':'Paris','positionLat':48.85,'positionLng':2.35");
    }

    /** The liker likes the other user on the backend and, signed in, through UserUtils. */
    protected void like(User liker, User other) throws Exception {
        api("PUT", "favorites/" + other.getId() + "/like", tokens.get(liker.getUserId()), null);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(liker.getEmail(), PASSWORD);
        UserUtils.getInstance().addToFavorites(other);
        waitFor(() -> true);
        FirebaseAuth.getInstance().signOut();
    }

    /** A mutual like, the other user's first; its chat id. */
    protected String match(User me, User other) throws Exception {
        like(other, me);
        like(me, other);
        return (String) FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + other.getUserId());
    }

    /** A chat message pushed under messages/chatId, as ChatActivity sends it. */
    public static void send(String chatId, User from, String text, String audioUrl) {
        Message message = new Message();
        message.setChatId(chatId);
        message.setUserId(from.getUserId());
        message.setText(text);
        message.setAudioUIrl(audioUrl);
        message.setTimestamp(System.currentTimeMillis());
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("messages").child(chatId).push();
        message.setMessageId(ref.getKey());
        ref.setValue(message);
    }

    /** The newest notification request, as the push service hands its data on. */
    public static Map<String, String> lastRequest() {
        Map<?, ?> request = (Map<?, ?>) new TreeMap<>((Map<?, ?>) FirebaseDatabase.readValue("notification-requests"))
                .lastEntry().getValue();
        Map<String, String> data = new HashMap<>();
        request.forEach((key, value) -> data.put((String) key, (String) value));
        return data;
    }

    /** The signed-in user as the backend keeps it. */
    public static JsonObject me() throws Exception {
        return api("GET", "user", UserSingleton.getInstance().getAuthToken(), null).getAsJsonObject();
    }

    /** A call to the backend's REST API with a JSON body (' for "); fails on an error status: the answer's body. */
    public static JsonElement api(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("whisperr.api.url") + path).openConnection();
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
        assertEquals(method + " " + path, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new InputStreamReader(in, UTF_8), JsonObject.class).get("body");
        }
    }
}
