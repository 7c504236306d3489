/*
 * Tests that open UserProfileActivity from lists on Home's second tab: the favorites row of a user
 * who liked the logged-in user, and a row of the books page. Each test clicks a row's click area
 * and picks up the started profile through next(). It then drives the profile's like, chat, play
 * and report buttons, checking drawables, started activities, the Firebase chats entry and toasts.
 * fromFavorites is the shared route to the profile for the favorites test.
 */
package androidapp.whisperr.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import androidapp.whisperr.com.activities.ChatActivity;
import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.UserProfileActivity;
import androidapp.whisperr.com.models.json.User;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's profile, opened from the favorites tab; a book from the books page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * Tom's profile must start playing without a click and show a like that is off. Chat must do
     * nothing until Maria's like makes the like mutual, and must do nothing again after the
     * unlike. A report must end in a thank-you toast.
     */
    @Test
    public void profileFromFavoritesRow() throws Exception {
        User me = newUser("maria@x.io", "Maria", 1, 0);
        User tom = newUser("tom@x.io", "Tom", 0, 1);
        like(tom, me);
        // The recording and storage permissions are granted before the profile opens. The play
        // button reaching the pause icon then shows that playback started on its own.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserProfileActivity profile = fromFavorites(logIn(me.getEmail()));
        View screen = profile.getWindow().getDecorView();
        waitFrames(() -> icon(profile, R.id.profile_play_button) == R.drawable.icon_pause);
        assertTrue(visibleTexts(screen).contains("Tom"));
        assertEquals(R.drawable.icon_hearth_off, icon(profile, R.id.profile_like_button));

        // no chat before the like is mutual; the like makes it
        click(profile, R.id.profile_chat_button);
        // The always-true wait lets the click's effects happen before the check that no activity
        // was started.
        waitFrames(() -> true);
        assertNull(shadowOf(profile).getNextStartedActivity());
        click(profile, R.id.profile_like_button);
        waitFrames(() -> icon(profile, R.id.profile_like_button) == R.drawable.icon_hearth_on);
        click(profile, R.id.profile_chat_button);
        ChatActivity chat = next(profile, ChatActivity.class);
        // The chat receives Tom's numeric id as a string in "otheruserid", not his user id string.
        assertEquals(Integer.toString(tom.getId()), chat.getIntent().getStringExtra("otheruserid"));

        // the unlike ends the chat
        click(profile, R.id.profile_like_button);
        waitFrames(() -> icon(profile, R.id.profile_like_button) == R.drawable.icon_hearth_off);
        // The unlike removes Maria's chats entry for Tom in the Firebase database, and that
        // removal is why the next chat click starts nothing.
        assertNull(FirebaseDatabase.readValue("users/" + me.getUserId() + "/chats/" + tom.getUserId()));
        click(profile, R.id.profile_chat_button);
        waitFrames(() -> true);
        assertNull(shadowOf(profile).getNextStartedActivity());

        // The report button opens an AlertDialog. Clicking the first item of its list sends the
        // report, and the toast is awaited because it need not appear at once.
        click(profile, R.id.profile_report_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFrames(() -> "Thank you, the report was sent".equals(lastToast()));
    }

    @Test
    public void bookRowPlaysTheBook() throws Exception {
        // Page 1 of the view pager on Home's second tab holds the books list. Clicking its second
        // row must open a profile that plays the book, shows its title and hides the like button.
        HomeActivity home = logIn(newUser("maria@x.io", "Maria", 1, 0).getEmail());
        clickTab(home, 1);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView books = waitForRows(home, 1, 3);
        pauseFrames();
        // getChildAt counts the rows on screen, so index 1 is the second visible row.
        books.getChildAt(1).findViewById(R.id.books_row_click_area).performClick();
        UserProfileActivity profile = next(home, UserProfileActivity.class);
        View screen = profile.getWindow().getDecorView();
        waitFrames(() -> icon(profile, R.id.profile_play_button) == R.drawable.icon_pause);
        assertTrue(visibleTexts(screen).contains("Austen- Persuasion- Chapter 1"));
        assertFalse(profile.findViewById(R.id.profile_like_button).isShown());

        click(profile, R.id.profile_play_button);
        // The icon is checked right after the click with no wait, so the switch to the play icon
        // must happen within the click itself.
        assertEquals(R.drawable.icon_play, icon(profile, R.id.profile_play_button));
    }

    /** Opens the Favorites tab and its only row. */
    private static UserProfileActivity fromFavorites(HomeActivity home) throws Exception {
        clickTab(home, 1);
        ListView favorites = waitForRows(home, 0, 1);
        pauseFrames();
        // Whichever user sits in the first row is the profile returned, so callers must set up
        // exactly one favorite before calling this.
        favorites.getChildAt(0).findViewById(R.id.favorites_row_click_area).performClick();
        return next(home, UserProfileActivity.class);
    }
}
