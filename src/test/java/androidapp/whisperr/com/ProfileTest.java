package androidapp.whisperr.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.UserProfileActivity;
import androidapp.whisperr.com.models.json.User;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 13: another user's profile, opened from the favorites tab; a book from the books page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SignedInTest {

    @Test
    public void profileFromFavoritesRow() throws Exception {
        User me = newUser("Maria", 1);
        User tom = newUser("Tom", 0);
        like(tom, me);
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserProfileActivity profile = fromFavorites(logIn(me));
        View screen = profile.getWindow().getDecorView();
        waitFrames(() -> icon(profile, R.id.profile_play_button) == R.drawable.icon_pause);
        assertTrue(visibleTexts(screen).contains("Tom"));
        assertEquals(R.drawable.icon_hearth_off, icon(profile, R.id.profile_like_button));

        // no chat before the like is mutual; the like makes it
        click(screen, R.id.profile_chat_button);
        waitFrames(() -> true);
        assertNull(shadowOf(profile).getNextStartedActivity());
        click(screen, R.id.profile_like_button);
        waitFrames(() -> icon(profile, R.id.profile_like_button) == R.drawable.icon_hearth_on);
        click(screen, R.id.profile_chat_button);
        ChatActivity chat = next(profile, ChatActivity.class);
        assertEquals(Integer.toString(tom.getId()), chat.getIntent().getStringExtra("otheruserid"));

        // the unlike ends the chat
        click(screen, R.id.profile_like_button);
        waitFrames(() -> icon(profile, R.id.profile_like_button) == R.drawable.icon_hearth_off);
        assertNull(FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + tom.getUserId()));
        click(screen, R.id.profile_chat_button);
        waitFrames(() -> true);
        assertNull(shadowOf(profile).getNextStartedActivity());

        click(screen, R.id.profile_report_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFrames(() -> "Thank you, the report was sent".equals(lastToast()));
    }

    @Test
    public void bookRowPlaysTheBook() throws Exception {
        HomeActivity home = logIn(newUser("Maria", 1));
        tab(home, 1);
        waitFor(() -> home.findViewById(R.id.viewpager) != null);
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        waitFor(() -> list(pager, 1) != null && list(pager, 1).getChildCount() == 3);
        pauseFrames();
        click(list(pager, 1).getChildAt(1), R.id.books_row_click_area);
        UserProfileActivity profile = next(home, UserProfileActivity.class);
        View screen = profile.getWindow().getDecorView();
        waitFrames(() -> icon(profile, R.id.profile_play_button) == R.drawable.icon_pause);
        assertTrue(visibleTexts(screen).contains("Austen- Persuasion- Chapter 1"));
        assertFalse(profile.findViewById(R.id.profile_like_button).isShown());

        click(screen, R.id.profile_play_button);
        assertEquals(R.drawable.icon_play, icon(profile, R.id.profile_play_button));
    }

    /** Opens the Favorites tab and its only row. */
    private static UserProfileActivity fromFavorites(HomeActivity home) throws Exception {
        tab(home, 1);
        waitFor(() -> home.findViewById(R.id.viewpager) != null
                && list((ViewPager) home.findViewById(R.id.viewpager), 0) != null
                && list((ViewPager) home.findViewById(R.id.viewpager), 0).getChildCount() == 1);
        pauseFrames();
        click(list((ViewPager) home.findViewById(R.id.viewpager), 0).getChildAt(0), R.id.favorites_row_click_area);
        return next(home, UserProfileActivity.class);
    }

    /**
     * The profile's progress ring animates over the whole voice. From here on frames run only as
     * waitFrames lets time pass, so the voice is still playing while the test looks at the screen.
     */
    private static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Like waitFor, but lets one frame of time pass on each round. */
    private static void waitFrames(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    private static ListView list(ViewPager pager, int page) {
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return view == null ? null : (ListView) view.findViewById(R.id.list_view);
    }

    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
