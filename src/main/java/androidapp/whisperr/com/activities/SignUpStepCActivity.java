/*
 * Runs the voice step of sign-up, which is also opened from settings: the user picks a language
 * and a sample text, records a voice clip, plays it back and saves it to their profile. onCreate
 * takes the shared user and stops any audio still running. It then wires views, listeners and list
 * data, asks for permissions and shows a one-time tooltip. Recording and playback share one
 * progress display: startProgress fills the circular bar and runs a countdown label, and
 * resetProgress returns both to idle. Finishing uploads a new recording to cloud storage, looks up
 * its download URL and posts it with the clip length through the profile service before leaving.
 */
package androidapp.whisperr.com.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.adapters.RecordingHelperAdapater;
import androidapp.whisperr.com.listeners.PlayerStateListener;
import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.SoundRequest;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.ProfileService;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.utils.AudioUtil;
import androidapp.whisperr.com.utils.DummyDataUtils;
import androidapp.whisperr.com.utils.ParseUtils;
import androidapp.whisperr.com.utils.StorageUtils;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.views.buttons.LatoMediumButton;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;
import androidapp.whisperr.com.views.textviews.SSProLightTextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on the base activity for setGreenStatusBar, addLoadingWindow, showLoading and
 * hideLoading, which drive the loading overlay that the upload and remote playback paths show and
 * hide.
 */
public class SignUpStepCActivity extends WhisperrCustomActivity {

    private static final String TAG = "SignUpStepCAc";

    /**
     * Request codes passed with the microphone and storage permission prompts so their results can
     * be told apart.
     */
    private static final int REQUEST_MICROPHONE = 10;
    private static final int REQUEST_STORAGE = 11;

    /**
     * The smallest recorded length that finish accepts, compared against AudioUtil's last recorded
     * length; a fresh clip below it gets the too-short toast and is not uploaded.
     */
    private static final int MINIMUM_RECORDING_LENGTH = 10000;

    private ImageButton backButton;
    private LatoMediumButton finishButton;
    private RelativeLayout chooseLanguageWrap;
    private RelativeLayout chooseLanguageButton;
    private RelativeLayout chooseLanguageTextWrap;
    private RelativeLayout sampleTextWrap;
    private ImageButton clearSampleTextButton;
    private ImageButton recordButton;
    private ImageButton playButton;
    private ImageButton chooseTextButton;
    private LatoRegularTextView languageText;
    private LatoRegularTextView languageAcronymTextView;
    private LatoRegularTextView voiceExplanationTextView;
    private CircularProgressBar progressBar;
    private ImageView progressBarGlow;

    private ListView languageList;
    private ListView textList;
    /**
     * The language adapter's selected row also serves as the current language index that the text
     * list click reads; the text adapter is replaced whenever a language is picked.
     */
    private RecordingHelperAdapater languageListAdapter;
    private RecordingHelperAdapater textListAdapter;

    /**
     * Kept in a field so resetProgress can cancel the bar fill before zeroing it.
     */
    private ObjectAnimator objectAnimator;

    /**
     * Drives the countdown label; resetProgress cancels it and nulls the field.
     */
    private CountDownTimer countDownTimer;
    private long recordStartTime;

    /**
     * The singleton user, changed in place: this screen writes its language index and, after an
     * upload, its sound URL.
     */
    private User user;
    /**
     * True when the intent carries a SettingsFragment extra. In that mode the language panel is
     * not opened on start, and a successful save just finishes instead of restarting Home in a new
     * task.
     */
    private boolean isEditMode;

    private SSProLightTextView audioDuration;

    /**
     * Used only to track the audio_uploaded event after the server accepts the sound.
     */
    MixpanelAPI mixpanel;

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_step_c);
        mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        // The user must already be set in the singleton, since the log line below calls jsonValue
        // on it.
        user = UserSingleton.getInstance().getUser();

        if (getIntent().hasExtra("SettingsFragment")) {
            isEditMode = true;
        } else {
            isEditMode = false;
        }
        Log.d(TAG, "User: " + user.jsonValue());
        // Stops playback or recording left running elsewhere, so the AudioUtil singleton starts
        // idle and the record and play toggles read the right state.
        AudioUtil.getInstance().stopPlaybackIfNeeded();
        AudioUtil.getInstance().stopRecording();
        // Views must be bound before listeners and list data are set up, because both dereference
        // the view fields.
        initViews();
        initListeners();
        initData();
        // Asks for permissions up front; the result is ignored here because the record button
        // checks again on every tap.
        checkForPermissions();
        // isFirstTime also writes its flag, so the tooltip appears only on the first visit to this
        // screen.
        if (isFirstTime()) {
            showPopUp();
        }
        // Keeps the display awake so a recording or playback is not cut short by the screen timing
        // out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AnalyticsUtils.getInstance().pageOpened(TAG);
    }

    /**
     * Binds every view field and the loading overlay; chooseLanguageTextWrap is the panel holding
     * the list of sample-text headers.
     */
    private void initViews() {
        setGreenStatusBar();
        backButton = findViewById(R.id.back_button);
        finishButton = findViewById(R.id.signup_stepc_finish);
        chooseLanguageWrap = findViewById(R.id.signup_stepc_choose_language_wrap);
        chooseLanguageTextWrap = findViewById(R.id.signup_stepc_choose_text_wrap);
        sampleTextWrap = findViewById(R.id.signup_stepc_sample_text_wrap);
        clearSampleTextButton = findViewById(R.id.signup_stec_remove_text_button);
        chooseLanguageButton = findViewById(R.id.signup_stepc_choose_language);
        languageAcronymTextView = findViewById(R.id.signup_stepc_language_acronym_text);
        voiceExplanationTextView = findViewById(R.id.signup_stepc_tutorial_text);
        progressBar = findViewById(R.id.record_progress_bar);
        progressBarGlow = findViewById(R.id.record_progress_bar_glow);
        recordButton = findViewById(R.id.record_microphone_button);
        playButton = findViewById(R.id.record_play_button);
        languageList = findViewById(R.id.signup_stepc_language_list);
        textList = findViewById(R.id.signup_stepc_language_text_list);
        languageText = findViewById(R.id.signup_stepc_language_text);
        audioDuration = findViewById(R.id.feed_audio_duration);
        addLoadingWindow();
    }


    /**
     * Fills the language list and the sample-text header list and sets their click handling.
     * Before any tap, English is selected, with its first text and explanation shown.
     */
    private void initData() {

        languageListAdapter = new RecordingHelperAdapater(this, R.layout.recording_helper_row, DummyDataUtils.getRecordingLanguages());
        languageList.setAdapter(languageListAdapter);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id) {
                // The same position becomes both the highlighted row and the user's language
                // index, so rows 0 to 3 must stay in English, Spanish, Serbian, Portuguese order.
                languageListAdapter.setSelectedRow(position);
                user.setLanguage(position);
                // A position outside 0 to 3 keeps the previous adapter, so the text list would
                // keep the prior language's headers.
                switch (position) {
                    case 0:
                        // english
                        textListAdapter = new RecordingHelperAdapater(SignUpStepCActivity.this, R.layout.recording_helper_row, DummyDataUtils.getEnglishHeadersArray());

                        break;
                    case 1:
                        // spanish
                        textListAdapter = new RecordingHelperAdapater(SignUpStepCActivity.this, R.layout.recording_helper_row, DummyDataUtils.getSpanishHeadersArray());

                        break;
                    case 2:
                        // serbian
                        textListAdapter = new RecordingHelperAdapater(SignUpStepCActivity.this, R.layout.recording_helper_row, DummyDataUtils.getSerbianHeadersArray());

                        break;
                    case 3:
                        // portugese
                        textListAdapter = new RecordingHelperAdapater(SignUpStepCActivity.this, R.layout.recording_helper_row, DummyDataUtils.getPortugueseHeadersArray());

                        break;
                    default:
                        break;
                }
                // The fresh adapter starts with no highlighted row, so no header looks chosen
                // after a language switch.
                textList.setAdapter(textListAdapter);
                textListAdapter.setSelectedRow(-1);
                // Swaps the language panel for the header panel. The explanation is indexed by the
                // same position, so getVoiceExplanation needs one entry per language row.
                chooseLanguageWrap.setVisibility(View.GONE);
                chooseLanguageTextWrap.setVisibility(View.VISIBLE);
                voiceExplanationTextView.setText(DummyDataUtils.getVoiceExplanation().get(position));
            }
        });

        // Startup defaults match language row 0: the first English text, language index 0 and the
        // English explanation.
        languageText.setText(DummyDataUtils.getEnglishTexts().get(0));
        user.setLanguage(0);
        voiceExplanationTextView.setText(DummyDataUtils.getVoiceExplanation().get(0));

        textListAdapter = new RecordingHelperAdapater(this, R.layout.recording_helper_row, DummyDataUtils.getEnglishHeadersArray());
        textList.setAdapter(textListAdapter);
        textList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id) {
                // The text shown is chosen by the language adapter's selected row and the header
                // position, so header and text lists must line up; e.g. the third Spanish header
                // shows getSpanishTexts().get(2).
                textListAdapter.setSelectedRow(position);
                switch (languageListAdapter.getSelectedRow()) {
                    case 0:
                        languageText.setText(DummyDataUtils.getEnglishTexts().get(position));
                        break;
                    case 1:
                        languageText.setText(DummyDataUtils.getSpanishTexts().get(position));
                        break;
                    case 2:
                        languageText.setText(DummyDataUtils.getSerbianTexts().get(position));
                        break;
                    case 3:
                        languageText.setText(DummyDataUtils.getPortugueseTextsArray().get(position));
                        break;
                    default:
                        break;
                }
                // Hides the header list, shows the chosen text and hides the finish button while
                // the text panel is open; the clear button brings it back.
                chooseLanguageTextWrap.setVisibility(View.GONE);
                sampleTextWrap.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.INVISIBLE);
            }
        });

        // Starts with no header highlighted, so no text appears chosen on first open.
        textListAdapter.setSelectedRow(-1);
    }

    private void initListeners() {

        // Same behaviour as onBackPressed: at the root of its task it opens the photo step, so the
        // user is not dropped out of the app; otherwise finishing returns to the activity below.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isTaskRoot()) {
                    Intent intent = new Intent(SignUpStepCActivity.this, UploadPhotoActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    finish();
                }
            }
        });

        // Closes the sample text panel, shows the finish button again and drops the header
        // highlight; the displayed text itself is left unchanged.
        clearSampleTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleTextWrap.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                textListAdapter.setSelectedRow(-1);
            }
        });

        // Toggles the language panel; the header and sample text panels are always hidden, so at
        // most the language panel is open afterwards.
        chooseLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguageTextWrap.setVisibility(View.GONE);
                if (chooseLanguageWrap.getVisibility() == View.GONE) {
                    chooseLanguageWrap.setVisibility(View.VISIBLE);
                } else {
                    chooseLanguageWrap.setVisibility(View.GONE);
                }
                sampleTextWrap.setVisibility(View.GONE);
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When a permission is missing this call starts the system prompt and returns
                // false, so the tap is ignored and must be repeated after granting.
                if (checkForPermissions()) {

                    if (!AudioUtil.getInstance().isRecording()) {

                        // Clears any earlier timer and animator first, since startProgress
                        // overwrites both fields without cancelling them.
                        resetProgress();
                        AudioUtil.getInstance().startRecording();

                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_scale_repeat);
                        recordButton.startAnimation(anim);
                        // The recording limit matches the fixed countdown, so the bar fills as the
                        // label reaches zero.
                        startProgress(AudioUtil.MAX_RECORDING_TIME);
                        // Wall-clock start time in milliseconds, stored when recording begins.
                        recordStartTime = System.currentTimeMillis();

                    } else {
                        // A second tap stops the recording and returns the bar, label and pulse to
                        // idle.
                        resetProgress();
                        AudioUtil.getInstance().stopRecording();
                        recordButton.clearAnimation();
                    }

                } else {
                    Log.d(TAG, "Need additional permissions!");
                }
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback is refused while recording, since both use the same AudioUtil
                // singleton.
                if (AudioUtil.getInstance().isRecording()) {

                    ToastUtils.showShortToast(SignUpStepCActivity.this, getResources().getString(R.string.signup_stepc_recording_still_on));

                } else {

                    if (!AudioUtil.getInstance().isPlaying()) {

                        resetProgress();

                        // A zero recorded length means nothing was recorded yet, so the stored
                        // sound URL is played; if that is null or empty the tap does nothing.
                        if (AudioUtil.getInstance().getLastRecordedAudioLength() == 0) {

                            if (user.getSoundUrl() != null && !user.getSoundUrl().equalsIgnoreCase("")) {
                                // Remote playback shows the loading overlay and pause icon at
                                // once; startProgress hides the overlay when the player reports
                                // that playback has begun.
                                showLoading();
                                playButton.setImageResource(R.drawable.icon_pause);
                                AudioUtil.getInstance().playAudio(getApplicationContext(), user.getSoundUrl(), new PlayerStateListener() {
                                    @Override
                                    public void playbackStarted(long duration) {
                                        startProgress(duration);
                                    }

                                    @Override
                                    public void playbackFailed(int errorCode) {
                                        resetProgress();
                                    }

                                    @Override
                                    public void playbackEnded(int finalResult) {
                                        resetProgress();
                                    }
                                });
                            }

                        } else {

                            // Local playback shows the pause icon only once playback has started;
                            // a failure or the end of the clip resets the icon to play.
                            AudioUtil.getInstance().playAudio(getApplicationContext(), AudioUtil.getInstance().getLastRecordedPath(), new PlayerStateListener() {
                                @Override
                                public void playbackStarted(long duration) {
                                    playButton.setImageResource(R.drawable.icon_pause);
                                    startProgress(duration);
                                }

                                @Override
                                public void playbackFailed(int errorCode) {
                                    resetProgress();
                                }

                                @Override
                                public void playbackEnded(int finalResult) {
                                    resetProgress();
                                }
                            });
                        }
                    } else {
                        // Tapping while playing stops it; resetProgress already restores the play
                        // icon, and the next line sets it again.
                        resetProgress();
                        AudioUtil.getInstance().stopPlaybackIfNeeded();
                        playButton.setImageResource(R.drawable.icon_play);
                    }
                }

            }
        });

        // Checks in order: still recording, no sound at all, fresh recording too short. It then
        // uploads a new recording or leaves with the stored one.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AudioUtil.getInstance().isRecording()) {

                    ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.signup_stepc_recording_still_active));

                } else {

                    boolean hasSound = false;
                    // True when either a stored sound URL or a non-empty recorded path exists.
                    if (user.getSoundUrl() != null && !user.getSoundUrl().equalsIgnoreCase("") ||
                            AudioUtil.getInstance().getLastRecordedPath() != null && !AudioUtil.getInstance().getLastRecordedPath().equalsIgnoreCase("")) {
                        hasSound = true;
                    }

                    if (!hasSound) {
                        ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.signup_stepc_recording_missing));
                    } else {
                        // The length check needs a recorded path, so a user with only a stored URL
                        // and no path skips it.
                        if (AudioUtil.getInstance().getLastRecordedAudioLength() < MINIMUM_RECORDING_LENGTH && AudioUtil.getInstance().getLastRecordedPath() != null) {
                            ToastUtils.showShortToast(SignUpStepCActivity.this, getResources().getString(R.string.signup_stepc_recording_too_short));
                        } else {
                            // Audio is stopped and the display reset before showing the overlay,
                            // because resetProgress hides the overlay.
                            AudioUtil.getInstance().stopRecording();
                            AudioUtil.getInstance().stopPlaybackIfNeeded();
                            resetProgress();
                            showLoading();
                            // An empty path is treated like null, so only a real new recording is
                            // uploaded.
                            String recordedFilePath = (AudioUtil.getInstance().getLastRecordedPath() != null && !AudioUtil.getInstance().getLastRecordedPath().equalsIgnoreCase("")) ? AudioUtil.getInstance().getLastRecordedPath() : null;
                            if (recordedFilePath != null) {
                                Log.d(TAG, "Uploading new audio file");

                                // The file is stored under the user's email. On success the
                                // download URL is looked up, and uploadSound then posts it with
                                // the recorded length; the screen moves on once that is saved.
                                StorageUtils.getInstance().uploadAudio(AudioUtil.getInstance().getLastRecordedPath(), user.getEmail(),
                                        new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                            @Override
                                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                // Get a URL to the uploaded content
                                                taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Uri> task) {
                                                        if (task.isSuccessful()) {

                                                            Uri downloadUrl = task.getResult();
                                                            // The cached user gets the voice, or Home would send it back here.
                                                            user.setSoundUrl(downloadUrl.toString());
                                                            uploadSound(downloadUrl.toString());
                                                        } else {
                                                            hideLoading();
                                                            ToastUtils.showShortToast(SignUpStepCActivity.this, getResources().getString(R.string.signup_stepc_recording_upload_failed));
                                                        }
                                                    }
                                                });
                                            }
                                        },
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception exception) {
                                                // On a storage failure the overlay is hidden and the
                                                // screen stays open, so the user can tap finish
                                                // again.
                                                hideLoading();
                                                ToastUtils.showShortToast(SignUpStepCActivity.this, getResources().getString(R.string.signup_stepc_recording_upload_failed));
                                                Log.e(TAG, "Upload audio failed, error: " + exception.getMessage());
                                            }
                                        });
                            } else {
                                // Only the stored URL exists, so nothing is uploaded and Home
                                // opens with settings extra 1 without clearing the task, unlike
                                // the post-upload path.
                                Log.d(TAG, "Audio file not changed");
                                // audio not changed
                                Intent intent = new Intent(SignUpStepCActivity.this, HomeActivity.class);
                                intent.putExtra("settings", 1);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });

        if (!isEditMode) {
            chooseLanguageWrap.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the uploaded clip's URL and its recorded length as a JSON body to the profile service,
     * authorised with the session token. On success it leaves the screen; on a server error or
     * network failure it shows an alert and stays.
     */
    private void uploadSound(String url) {

        SoundRequest sr = new SoundRequest();
        sr.setSoundUrl(url);
        // The length is read again here, after finish stopped the recording, so it describes the
        // same clip that was uploaded.
        sr.setDuration(AudioUtil.getInstance().getLastRecordedAudioLength());

        String params = new Gson().toJson(sr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params);
        ProfileService service = RestClient.createServiceWithAuthorization(ProfileService.class, UserSingleton.getInstance().getAuthToken());
        service.uploadSound(body).enqueue(new Callback<ResponseObj<LikeResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    // The event is tracked only for a successful response, never for the error
                    // paths.
                    mixpanel.track("audio_uploaded");

                    // In sign-up mode Home starts as a new, cleared task, so back cannot return to
                    // the sign-up steps; in edit mode finishing alone returns to the caller.
                    if (!isEditMode) {
                        Intent intent = new Intent(SignUpStepCActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("settings", 1);
                        startActivity(intent);
                    }
                    // The screen finishes only once the sound is saved; on a failure it stays, so
                    // the user sees the dialog and can tap finish again.
                    finish();

                } else {
                    // A non-successful HTTP response shows the alert; the overlay is already
                    // hidden above and the OK button only closes it.
                    new AlertDialog.Builder(SignUpStepCActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Sorry")
                            .setMessage("Something happend, please try again")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {
                // A network or parsing failure hides the overlay and shows the same alert as a
                // server error.
                hideLoading();
                new AlertDialog.Builder(SignUpStepCActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Sorry")
                        .setMessage("Something happend, please try again")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }

    /**
     * Mirrors the back button, so the system back key and the on-screen button lead to the same
     * screen.
     */
    @Override
    public void onBackPressed() {

        if (isTaskRoot()) {
            Intent intent = new Intent(this, UploadPhotoActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Fills the bar from its current value to 100 over time milliseconds, pulses the glow and
     * starts the countdown label. Recording passes the recording limit and playback passes the
     * clip length, so for a short clip the bar is full before the label reaches zero.
     */
    public void startProgress(long time) {

        // Ends the overlay shown while remote playback was loading.
        hideLoading();

        // With one target value the animator starts from the bar's current progress, which
        // resetProgress sets to 0 beforehand.
        objectAnimator = ObjectAnimator.ofFloat(progressBar, "progress", new float[]{100});
        objectAnimator.setDuration(time);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();

        // The glow fades to half opacity over 1.5 s and back, repeating until resetProgress clears
        // it.
        AlphaAnimation fadeAnimation = new AlphaAnimation(1f, 0.5f);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setRepeatCount(Animation.INFINITE);
        progressBarGlow.startAnimation(fadeAnimation);

        // The label countdown is fixed at the recording limit in 1 s ticks, whatever time was
        // passed in.
        // The field is overwritten without cancelling, so callers run resetProgress first to stop
        // an earlier timer.
        countDownTimer = new CountDownTimer(AudioUtil.MAX_RECORDING_TIME, 1_000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, " Milis: " + millisUntilFinished);
                // The cast binds before the division, so the millisecond count is truncated to an
                // int and then divided; e.g. 179400 ms gives 179 seconds.
                int durationSeconds = (int) millisUntilFinished / 1_000;

                // When the label would read 02:50 it plays a one-shot scale animation; with 1 s
                // ticks this matches on at most one tick per countdown.
                if (ParseUtils.getMinutesSecondsString(durationSeconds).equals("02:50")) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_scale_once);
                    audioDuration.startAnimation(anim);
                }

                audioDuration.setText(ParseUtils.getMinutesSecondsString(durationSeconds));
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }


    /**
     * Returns the display to idle: overlay hidden, play icon, countdown stopped with the label at
     * 180 seconds, glow and record pulse cleared, bar at 0. The null checks let it run before
     * anything has started.
     */
    private void resetProgress() {
        hideLoading();
        playButton.setImageResource(R.drawable.icon_play);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        audioDuration.setText(ParseUtils.getMinutesSecondsString(180));

        // The animator is cancelled before the bar is zeroed, so a running fill cannot overwrite
        // the zero on its next frame.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }

        progressBarGlow.clearAnimation();

        progressBar.setProgress(0);
        recordButton.clearAnimation();
    }


    /**
     * Checks the microphone first and storage second, asking for at most one per call. It returns
     * false whenever it asked and true only when both are granted; e.g. with neither granted, a
     * first call asks only for the microphone.
     */
    private boolean checkForPermissions() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            // After a denial the rationale is shown first; the system asks again either way
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                ToastUtils.showShortToast(this, getResources().getString(R.string.record_permission_rationale));
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE);

            return false;

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // After a denial the rationale is shown first; the system asks again either way
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showShortToast(this, getResources().getString(R.string.record_permission_rationale));
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            return false;

        } else {
            Log.d(TAG, "All permissions granted");
            return true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground stops recording and playback and resets the display, so audio
        // never runs while the screen is hidden.
        resetProgress();
        AudioUtil.getInstance().stopRecording();
        AudioUtil.getInstance().stopPlaybackIfNeeded();
    }

    /**
     * Shows a hint anchored below the progress bar; onCreate calls it only on the first visit.
     */
    private void showPopUp() {
        SimpleTooltip tooltip = new SimpleTooltip.Builder(this)
                .anchorView(progressBar)
                .text("Silent profiles receive very few likes. \nLikes are the only way to unlock the chat.")
                .gravity(Gravity.BOTTOM)
                .maxWidth(R.dimen.simpletooltip_max_width)
                .build();
        tooltip.show();
    }

    /**
     * Reads a flag from this activity's private preferences. The first call sets it with a
     * synchronous commit and returns true; every later call returns false, so calling it changes
     * state.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("SoundScreenRanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("SoundScreenRanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

}
