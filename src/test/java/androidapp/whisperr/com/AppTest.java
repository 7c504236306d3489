package androidapp.whisperr.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidapp.whisperr.com.models.json.UserSingleton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Base of the app's tests: the backend stand-in on loopback, fresh Firebase stand-ins, and
 * helpers that wait for the app's callbacks on the main looper.
 */
public abstract class AppTest {

    private static Backend backend;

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
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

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
}
