/*
 * Decides from the session user in UserSingleton whether the home screen may open, then builds
 * four tabs whose selection swaps a single fragment into R.id.home_content. onCreate checks three
 * things in order: a user exists, it has a photo URL, and it has a sound URL. At the first one
 * missing it redirects and finishes, so the layout is never inflated for an incomplete account.
 * Tab changes and logout both stop any audio on the shared AudioUtil instance first. The settings
 * screen calls logout through SettingsFragment.LogoutListener.
 */
package androidapp.whisperr.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.fragments.ChatsFragment;
import androidapp.whisperr.com.fragments.FeedFragment;
import androidapp.whisperr.com.fragments.SettingsFragment;
import androidapp.whisperr.com.fragments.ViewPagerPageFragment;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.notifications.NotificationUtils;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.utils.AudioUtil;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The signed-in user's home: tabs Feed, Favorites, Chats and Settings. The extra "settings" = 1
 * opens Settings. A user without a photo or a voice is sent to finish the sign up first, and
 * without a session to the intro screen.
 */
public class HomeActivity extends WhisperrCustomActivity implements SettingsFragment.LogoutListener {

    /**
     * Index of the fourth tab added in onCreate. It must stay in step with the order of the addTab
     * calls and with the default branch of showTab.
     */
    private static final int SETTINGS_TAB = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = UserSingleton.getInstance().getUser();
        if (user == null) {
            // No session in this process (e.g. a notification tapped after a restart): log in first.
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        // The photo is checked before the voice, so a user missing both goes to the photo upload
        // first. Each finish keeps the unfinished home screen out of the back stack.
        if (user.getPhotoUrl() == null) {
            startActivity(new Intent(this, UploadPhotoActivity.class));
            finish();
            return;
        }
        if (user.getSoundUrl() == null) {
            startActivity(new Intent(this, SignUpStepCActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        setGreenStatusBar();

        // Topic subscription and analytics run only after the user has passed all three checks.
        NotificationUtils.subscribeToTopic();
        AnalyticsUtils.init(this);
        AnalyticsUtils.getInstance().reportPages();

        TabLayout tabs = findViewById(R.id.home_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_feed));
        tabs.addTab(tabs.newTab().setText(R.string.tab_favorites));
        tabs.addTab(tabs.newTab().setText(R.string.tab_chats));
        tabs.addTab(tabs.newTab().setText(R.string.settings));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Selecting the settings tab fires onTabSelected, which calls showTab(3). The first tab is
        // already selected by addTab before the listener is attached, so tab 0's fragment has to
        // be shown directly.
        if (getIntent().getIntExtra("settings", 0) == 1) {
            tabs.getTabAt(SETTINGS_TAB).select();
        } else {
            showTab(0);
        }
    }

    private void showTab(int position) {
        // Stops audio started in the previous tab before its fragment is replaced.
        AudioUtil.getInstance().stopPlaybackIfNeeded();
        Fragment fragment;
        // Positions follow the addTab order, and any position other than 0 to 2 falls to
        // SettingsFragment. A new fragment is built on every switch, so a tab's state is not kept
        // when the user leaves it.
        switch (position) {
            case 0:
                fragment = new FeedFragment();
                break;
            case 1:
                fragment = new ViewPagerPageFragment();
                break;
            case 2:
                fragment = new ChatsFragment();
                break;
            default:
                fragment = new SettingsFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
    }

    /**
     * Signs out of Firebase, forgets the session and returns to the intro screen.
     */
    @Override
    public void logout() {
        // Clearing the task with these flags removes this activity along with the rest of the
        // task, which is why no finish call follows.
        AudioUtil.getInstance().stopPlaybackIfNeeded();
        FirebaseAuth.getInstance().signOut();
        UserSingleton.clear();
        Intent intent = new Intent(this, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
