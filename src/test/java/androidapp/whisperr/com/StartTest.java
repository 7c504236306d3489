/*
 * Opens the activity named by the manifest's launch intent, shows it and draws its decor view into
 * a PNG. It prints the visible texts and then requires the IntroActivity class with "Sign up" and
 * "Log in" texts. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package androidapp.whisperr.com;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start: the launcher activity of the manifest opens, its screen is saved
 * as target/intro-screen.png and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensIntroWithSignUpAndLogIn() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so the test follows the manifest;
        // the name check below then pins it to IntroActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        waitFor(() -> true);

        View screen = intro.getWindow().getDecorView();
        // The view has been made visible, which gives it the size used here; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/intro-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = visibleTexts(screen);
        System.out.println("Intro screen (saved to target/intro-screen.png):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The class name is passed as the failure message, so a different launcher is named in the
        // failure.
        assertTrue(launcher.getSimpleName(), launcher.getSimpleName().equals("IntroActivity"));
        assertTrue(texts.toString(), texts.contains("Sign up") && texts.contains("Log in"));
    }
}
