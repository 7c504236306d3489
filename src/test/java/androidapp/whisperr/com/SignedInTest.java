package androidapp.whisperr.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.IntroActivity;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.utils.UserUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the chat, profile and notification tests: users made as the app makes them (a Firebase
 * account, POST /user/register, the users/<uid> record), likes given through the app's UserUtils
 * and the backend, and the log in from the intro screen.
 */
public abstract class SignedInTest extends AppTest {

    private static int count;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> emails = new HashMap<>();

    /** A user as the sign up makes one: Firebase account, backend user, database record, feedback chat. */
    protected User newUser(String name, int gender) throws Exception {
        String email = "user" + (++count) + "@example.com";
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
                .getResult().getUser().getUid();
        JsonObject body = new JsonObject();
        body.addProperty("token", "idtoken-" + uid);
        body.addProperty("name", name);
        body.addProperty("gender", gender);
        body.addProperty("dateOfBirth", "1995/3/4");
        body.addProperty("location", "Lisbon");
        body.addProperty("photoUrl", file("cover.png"));
        body.addProperty("soundUrl", file("clip.wav"));
        String token = json(api("POST", "user/register", null, body.toString())).getAsJsonObject("body").get("authToken").getAsString();
        User user = User.userFromJsonValue(json(api("GET", "user", token, null)).get("body").toString());
        UserUtils.getInstance().saveUser(user);
        UserUtils.getInstance().initiateFeedbackChat(RuntimeEnvironment.getApplication());
        waitFor(() -> true);
        tokens.put(uid, token);
        emails.put(uid, email);
        return user;
    }

    /** The like of from for to, as the app gives it: PUT /favorites/{id}/like and UserUtils. */
    protected void like(User from, User to) throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(emails.get(from.getUserId()), "secret1");
        api("PUT", "favorites/" + to.getId() + "/like", tokens.get(from.getUserId()), "");
        UserUtils.getInstance().addToFavorites(to);
        waitFor(() -> true);
    }

    /** Logs the user in from the intro screen, as a returning user does. */
    protected HomeActivity logIn(User user) throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((EditText) intro.findViewById(R.id.login_email)).setText(emails.get(user.getUserId()));
        ((EditText) intro.findViewById(R.id.login_password)).setText("secret1");
        intro.findViewById(R.id.login_button).performClick();
        return next(intro, HomeActivity.class);
    }

    protected static void tab(HomeActivity home, int position) {
        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(position).select();
    }

    /** The newest notification request, as the push service hands its data on. */
    protected static Map<String, String> lastRequest() {
        Map<?, ?> request = (Map<?, ?>) new TreeMap<>((Map<?, ?>) FirebaseDatabase.readValue("notification-requests"))
                .lastEntry().getValue();
        Map<String, String> data = new HashMap<>();
        request.forEach((key, value) -> data.put((String) key, (String) value));
        return data;
    }

    /** A file the backend serves, registered with the media player shadow as a 10 s clip. */
    protected static String file(String name) {
        String url = System.getProperty("whisperr.api.url") + "files/" + name;
        playable(url);
        return url;
    }

    protected static void playable(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    protected static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static void click(View view, int id) {
        view.findViewById(id).performClick();
    }

    protected static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    /** A call to the backend's REST API; fails on an error status. */
    protected static String api(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("whisperr.api.url") + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(method + " " + path, 200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
