/*
 * Plays one user's voice recording in the feed, showing their name, age, gender, location and
 * recording length, and animates a progress ring, a pulsing glow and a rotating circle image while
 * it plays. A tap on the play button toggles between play and resetProgress, with isPlaying as the
 * only playback flag. play shows the loader, schedules a photo reveal ten seconds later on the
 * Handler, and asks the AudioUtil singleton to play the sound. Its PlayerStateListener starts the
 * animations when playback starts, and returns the page to idle when playback fails or ends.
 * resetProgress undoes each of these steps so the next play starts from zero.
 */
package androidapp.whisperr.com.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.listeners.PlayerStateListener;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.utils.AudioUtil;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;
import androidapp.whisperr.com.views.textviews.SSProLightTextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;

public class UserFeedFragment extends LoadingFragment {

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private boolean autoplay;

    private LatoRegularTextView username;
    private CircularProgressBar progressBar;
    private ImageButton playButton;
    private ImageView circleImage;

    private SSProLightTextView yearsTextView;
    private SSProLightTextView genderTextView;
    private SSProLightTextView locationTextView;

    private SSProLightTextView audioDurationTextView;

    private CircleImageView photo;

    private FeedFragment feedFragment;

    MixpanelAPI mixpanel;

    private User user;
    private float currentProgress;
    private boolean isPlaying;

    ObjectAnimator objectAnimator;

    private Timer countDownTimer;

    /**
     * Milliseconds from the tap to loading the photo; the delay counts from play, not from
     * playbackStarted.
     */
    private static final int PHOTO_DELAY = 10000;

    /**
     * The animator drives the bar's progress from its current value up to 100 over the playback
     * duration.
     */
    private static final int PROGRESS_BAR_END_VALUE = 100;

    private static final String TAG = "UserFeedFragment";

    /**
     * Created only by the constructor that takes arguments, so it is null after the empty
     * constructor; stopPhotoRunnable checks for that.
     */
    private Handler handler;

    /**
     * Kept so resetProgress can remove the exact pending reveal; each play replaces it.
     */
    private Runnable photoRunnable;

    private ImageView progressBarGlow;

    /**
     * The arguments live only in fields, not in a Bundle, so an instance the system makes again
     * has a null user and handler.
     */
    @SuppressLint("ValidFragment")
    public UserFeedFragment(FeedFragment feedFragment, User user, boolean autoplay) {
        this.feedFragment = feedFragment;
        this.autoplay = autoplay;
        this.user = user;
        handler = new Handler();
        AnalyticsUtils.getInstance().pageOpened(TAG);
    }

    public UserFeedFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_user_feed, container, false);
        initViews(rootView);
        initData();
        initListeners();
        // Runs after initViews has stored fragmentView, a field inherited from LoadingFragment.
        addLoadingWindow();

        mixpanel = MixpanelAPI.getInstance(getActivity(), MIXPANEL_TOKEN);
        mixpanel.track("feed_profile_landed");
        // The flag is set on the host activity's window, so it holds for that whole window, not
        // just this page.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return rootView;
    }

    private void initViews(View rootView) {
        fragmentView = rootView;
        username = rootView.findViewById(R.id.feed_user_name);
        progressBar = rootView.findViewById(R.id.feed_playback_progress_bar);
        playButton = rootView.findViewById(R.id.feed_play_button);
        circleImage = rootView.findViewById(R.id.feed_circle_points);
        photo = rootView.findViewById(R.id.feed_playback_photo);
        yearsTextView = rootView.findViewById(R.id.feed_years_text);
        genderTextView = rootView.findViewById(R.id.feed_gender_text);
        locationTextView = rootView.findViewById(R.id.feed_location_text);
        audioDurationTextView = rootView.findViewById(R.id.feed_audio_duration);
        progressBarGlow = rootView.findViewById(R.id.feed_playback_progress_bar_glow);
    }

    private void initData() {
        if (user != null) {
            username.setText(user.getName());

            // An age of 27 gives "27 ", the years string, then " • "; the bullet separates it from
            // the gender text.
            String years = Integer.toString(user.getAge()) + " " + getResources().getString(R.string.global_years) + " \u2022 ";
            yearsTextView.setText(years);

            // Gender 0 shows the male label; any other value shows the female label.
            if (user.getGender() == 0) {
                String male = getResources().getString(R.string.global_male) + " \u2022 ";
                genderTextView.setText(male);
            } else {
                String female = getResources().getString(R.string.global_female) + " \u2022 ";
                genderTextView.setText(female);
            }

            locationTextView.setText(user.getLocation());
            // getSoundDuration is in milliseconds and integer division drops remainders, so 125900
            // ms becomes 125 s, then 2 minutes and 5 seconds.
            int duration = user.getSoundDuration() / 1000;
            int durationMinutes = duration / 60;
            int durationSeconds = duration % 60;

            String strDurationSeconds;

            // Seconds are padded to two digits, so 5 becomes "05".
            if (durationSeconds < 10) {
                strDurationSeconds = "0" + Integer.toString(durationSeconds);
            } else {
                strDurationSeconds = Integer.toString(durationSeconds);
            }

            String audioDuration;

            // Minutes below 10 get a leading zero: 125 s gives "02:05" and 600 s gives "10:00". At
            // 60 s or less the else branch pads the same way, so exactly 60 s gives "01:00".
            if (duration > 60) {
                if (durationMinutes >= 10) {
                    audioDuration = Integer.toString(durationMinutes) + ":" + strDurationSeconds;
                } else {
                    audioDuration = "0" + Integer.toString(durationMinutes) + ":" + strDurationSeconds;
                }
            } else {
                audioDuration = "0" + Integer.toString(durationMinutes) + ":" + strDurationSeconds;
            }

            audioDurationTextView.setText(audioDuration);
        }

        // Runs even without a user, so the bar starts empty and the first tap starts a play.
        currentProgress = 0;
        progressBar.setProgress(0);
        isPlaying = false;
    }


    /**
     * duration is the value playbackStarted reports; the linear fill reaches 100 as that time runs
     * out.
     */
    public void startProgress(long duration) {
        AnalyticsUtils.getInstance().profilePlayback();
        // With a single value, ofFloat animates from the property's current value, so after
        // resetProgress has set 0 the fill runs from 0.
        objectAnimator = ObjectAnimator.ofFloat(progressBar, "progress", PROGRESS_BAR_END_VALUE);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();

        // The glow fades between full and half opacity, 1.5 s each way, until resetProgress clears
        // it.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
        anim.setDuration(1500);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        progressBarGlow.startAnimation(anim);
    }

    private void animateCircle() {
        // The pivot is the view's own centre, so the image spins in place, one full turn every 5
        // s.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        circleImage.startAnimation(rotateAnimation);
    }

    private void initListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isPlaying turns true as soon as play begins, before the audio starts, so a tap
                // while loading already stops the pending play.
                if (isPlaying) {
                    Log.d(TAG, "Play stopping");
                    resetProgress();
                } else {
                    Log.d(TAG, "Play starting");
                    play();
                }
            }
        });
    }

    private void stopCircleAnimation() {
        circleImage.clearAnimation();
    }

    public void play() {
        // A page the system made again through the empty constructor has no user to play.
        if (user == null) {
            return;
        }
        showLoading();
        isPlaying = true;

        // mixpanel is assigned in onCreateView, so play needs the view to have been created first.
        mixpanel.track("feed_profile_play");

        photoRunnable = new Runnable() {
            @Override
            public void run() {
                AnalyticsUtils.getInstance().photoSeen();
                mixpanel.track("feed_profile_till_photo");
                // The reveal can fire after the fragment has been detached, and Picasso needs an
                // activity context, so it stops here. Both analytics calls have already run by
                // this point.
                if (getActivity() == null) {
                    return;
                }
                Picasso.with(getActivity()).load(user.getPhotoUrl()).into(photo);
            }
        };
        handler.postDelayed(photoRunnable, PHOTO_DELAY);

        // Playback state lives in the AudioUtil singleton; resetProgress stops it through
        // stopPlaybackIfNeeded.
        AudioUtil.getInstance().playAudio(getActivity().getApplicationContext(), user.getSoundUrl(), new PlayerStateListener() {
            @Override
            public void playbackStarted(long duration) {
                hideLoading();

                startProgress(duration);
                animateCircle();
            }

            @Override
            public void playbackFailed(int error) {
                // The error code is not read; a failure returns the page to idle just as a stop
                // does.
                resetProgress();
            }

            @Override
            public void playbackEnded(int duration) {
                AnalyticsUtils.getInstance().heardTillEnd();
                resetProgress();
            }
        });
    }

    /**
     * Returns the page to idle: hides the loader, stops the audio, hides the photo, cancels the
     * pending reveal and stops every animation.
     */
    public void resetProgress() {
        isPlaying = false;
        hideLoading();

        // Stops the shared player, which is what plays this page's sound.
        AudioUtil.getInstance().stopPlaybackIfNeeded();
        // Clearing the drawable hides a photo that was revealed during play.
        photo.setImageDrawable(null);
        currentProgress = 0;

        // Removing the pending reveal keeps a photo from appearing when playback stops within the
        // first 10 seconds.
        stopPhotoRunnable();
        stopCircleAnimation();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (progressBar != null) {
            currentProgress = 0;
            // objectAnimator stays null until the first playbackStarted.
            if (objectAnimator != null) {
                // Cancelling first keeps a running animator from overwriting the zero on its next
                // frame.
                objectAnimator.cancel();
            }
            progressBar.setProgress(0);
        }

        progressBarGlow.clearAnimation();
    }

    private void stopPhotoRunnable() {
        if (photoRunnable != null) {
            if (handler != null) {
                handler.removeCallbacks(photoRunnable);
            }
        }
    }
}
