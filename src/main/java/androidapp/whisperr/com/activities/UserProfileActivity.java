/*
 * Shows one profile chosen by intent extras, in one of three modes: a recording picked by row from
 * a list cached in UserSingleton, a user resolved from a Firebase uid to a backend id, or a user
 * loaded directly by backend id. Every mode ends in play(), which plays soundUrl through the
 * shared AudioUtil and drives the play button and progress ring until stopPlayback. A user's like
 * state comes either from the "isLiked" extra or from the Firebase favorites node. The chat icon
 * turns on only when the reverse favorite exists too. A like goes to the backend first, and its
 * answer decides whether the Firebase favorite is added or removed.
 */
package androidapp.whisperr.com.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.listeners.PlayerStateListener;
import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.RecordingsResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.FeedSService;
import androidapp.whisperr.com.utils.AudioUtil;
import androidapp.whisperr.com.utils.DummyDataUtils;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.utils.UserUtils;
import androidapp.whisperr.com.views.buttons.LatoMediumButton;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;
import androidapp.whisperr.com.views.textviews.SSProLightTextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Another user's profile, or a book or eplay recording. "User" holds the backend id as a string,
 * or with "isBook" / "isEplay" the row of that list; "userId" holds a Firebase uid. The voice or
 * recording plays from the play button; the user can be liked, chatted with once the like is
 * mutual, and reported.
 */
public class UserProfileActivity extends WhisperrCustomActivity {

    /**
     * Set only by showUser. The like, chat and report actions read its ids, so they rely on a user
     * having been loaded.
     */
    private User user;
    /**
     * Starts from the "isLiked" extra, default false. It is later replaced by the Firebase read in
     * readLiked or by the backend answer in likeAndUnlike.
     */
    private boolean isLiked;
    /**
     * Null until a recording or user is shown. While it is null, tapping play does nothing unless
     * something is already playing.
     */
    private String soundUrl;

    private LatoRegularTextView nameTextView;
    private SSProLightTextView detailsTextView;
    private CircleImageView photo;
    private CircularProgressBar progressBar;
    private ImageButton playButton;
    private ImageButton likeButton;
    private ImageButton chatButton;
    private LatoMediumButton reportButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setGreenStatusBar();
        nameTextView = findViewById(R.id.profile_name);
        detailsTextView = findViewById(R.id.profile_details);
        photo = findViewById(R.id.profile_photo);
        progressBar = findViewById(R.id.profile_progress_bar);
        playButton = findViewById(R.id.profile_play_button);
        likeButton = findViewById(R.id.profile_like_button);
        chatButton = findViewById(R.id.profile_chat_button);
        reportButton = findViewById(R.id.profile_report_button);
        addLoadingWindow();
        initListeners();

        isLiked = getIntent().getBooleanExtra("isLiked", false);
        // Here "User" is an int row index into the books or eplay list that the list screens
        // cached in UserSingleton. If both flags are present, "isBook" wins.
        if (getIntent().hasExtra("isBook") || getIntent().hasExtra("isEplay")) {
            int row = getIntent().getIntExtra("User", 0);
            showRecording(getIntent().hasExtra("isBook") ? UserSingleton.getInstance().getBooksList().get(row)
                    : UserSingleton.getInstance().getEplayList().get(row));
        } else if (getIntent().hasExtra("userId")) {
            loadUserByUid(getIntent().getStringExtra("userId"));
        } else {
            // In this mode "User" is a string holding a decimal backend id. Integer.parseInt
            // throws if that extra is missing or not numeric.
            loadUser(Integer.parseInt(getIntent().getStringExtra("User")));
        }
    }

    /**
     * Builds a new service on every call with the auth token current at that moment.
     */
    private FeedSService service() {
        return RestClient.createServiceWithAuthorization(FeedSService.class, UserSingleton.getInstance().getAuthToken());
    }

    private void initListeners() {
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles on AudioUtil's global state, so a tap while any audio is
                // playing stops it rather than restarting.
                if (AudioUtil.getInstance().isPlaying()) {
                    stopPlayback();
                } else if (soundUrl != null) {
                    play();
                }
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeAndUnlike();
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.getInstance().startChatWith(UserProfileActivity.this, user.getUserId(), Integer.toString(user.getId()));
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askReason();
            }
        });
    }

    private void showRecording(RecordingsResponse recording) {
        nameTextView.setText(recording.getLabel());
        Picasso.with(this).load(recording.getCoverUrl()).into(photo);
        // A recording has no user behind it, so liking, chatting and reporting are hidden and
        // playback starts at once.
        likeButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
        reportButton.setVisibility(View.GONE);
        soundUrl = recording.getUrl();
        play();
    }

    /**
     * The uid's record in the Firebase database holds the backend id.
     */
    private void loadUserByUid(String uid) {
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Only the id of the stored record is used. If the uid has no node,
                        // nothing is loaded and no message is shown.
                        User stored = dataSnapshot.getValue(User.class);
                        if (stored != null) {
                            loadUser(stored.getId());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    private void loadUser(int id) {
        showLoading();
        service().getUserById(id).enqueue(new Callback<ResponseObj<User>>() {
            @Override
            public void onResponse(Call<ResponseObj<User>> call, Response<ResponseObj<User>> response) {
                // Loading is hidden for every response. An answer outside 2xx leaves the screen
                // unfilled without a toast.
                hideLoading();
                if (response.isSuccessful()) {
                    showUser(response.body().body);
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<User>> call, Throwable t) {
                hideLoading();
                ToastUtils.showConnectionToast(getApplicationContext());
            }
        });
    }

    private void showUser(User shown) {
        user = shown;
        nameTextView.setText(user.getName());
        // A gender of 0 shows the male label and any other value the female one. The details line
        // joins age, the years label, gender and location with bullet separators.
        String gender = getResources().getString(user.getGender() == 0 ? R.string.global_male : R.string.global_female);
        detailsTextView.setText(user.getAge() + " " + getResources().getString(R.string.global_years)
                + " \u2022 " + gender + " \u2022 " + user.getLocation());
        Picasso.with(this).load(user.getPhotoUrl()).into(photo);
        // When the extra is present, the chat icon is taken from the cached list of mutual
        // favorites, matched on the Firebase uid, and the like from the extra, with no Firebase
        // read.
        if (getIntent().hasExtra("isLiked")) {
            ArrayList<String> mutual = UserSingleton.getInstance().getFavoritedMutual();
            chatButton.setImageResource(mutual != null && mutual.contains(user.getUserId())
                    ? R.drawable.tab_icon_chat_on : R.drawable.tab_icon_chat_off);
            showLiked();
        } else {
            readLiked();
        }
        // Every profile starts playing its voice as soon as it is shown.
        soundUrl = user.getSoundUrl();
        play();
    }

    private void showLiked() {
        likeButton.setImageResource(isLiked ? R.drawable.icon_hearth_on : R.drawable.icon_hearth_off);
    }

    /**
     * users/<uid>/favorites/<favoriteUid>, as UserUtils.addToFavorites writes it.
     */
    private DatabaseReference favorite(String uid, String favoriteUid) {
        return FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("favorites").child(favoriteUid);
    }

    /**
     * Without the "isLiked" extra the like, and from it the chat icon, are read as stored for the
     * signed-in user.
     */
    private void readLiked() {
        // Reads the favorite entry that the signed-in user has for this user; whether it exists is
        // the like state.
        favorite(UserUtils.getInstance().getCurrentFirebaseUser().getUid(), user.getUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        isLiked = dataSnapshot.exists();
                        showLiked();
                        showMutual();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * The chat button is on while the like is mutual: the user likes and is liked back.
     */
    private void showMutual() {
        // The icon is reset to off first, so after an unlike, or before the reverse read answers,
        // it never stays on. It turns on only if the other user's node also lists the signed-in
        // user.
        chatButton.setImageResource(R.drawable.tab_icon_chat_off);
        if (isLiked) {
            favorite(user.getUserId(), UserUtils.getInstance().getCurrentFirebaseUser().getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                chatButton.setImageResource(R.drawable.tab_icon_chat_on);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }
    }

    private void play() {
        // Loading stays visible until playbackStarted, or until an end or failure calls
        // stopPlayback.
        showLoading();
        AudioUtil.getInstance().playAudio(getApplicationContext(), soundUrl, new PlayerStateListener() {
            @Override
            public void playbackStarted(long duration) {
                hideLoading();
                playButton.setImageResource(R.drawable.icon_pause);
                // Fills the ring to 100 over an animation length equal to the reported duration,
                // cast to int.
                progressBar.setProgressWithAnimation(100, (int) duration);
            }

            @Override
            public void playbackEnded(int state) {
                stopPlayback();
            }

            @Override
            public void playbackFailed(int errorCode) {
                stopPlayback();
            }
        });
    }

    private void stopPlayback() {
        // Also hides loading, which covers a failure that arrives before playback ever started.
        hideLoading();
        AudioUtil.getInstance().stopPlaybackIfNeeded();
        playButton.setImageResource(R.drawable.icon_play);
        progressBar.setProgress(0);
    }

    /**
     * A like is also written to the Firebase favorites (a mutual one makes a chat); an unlike
     * removes it there.
     */
    private void likeAndUnlike() {
        service().likeAndUnlike(user.getId()).enqueue(new Callback<ResponseObj<LikeResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                if (response.isSuccessful()) {
                    // The backend's answer, not the previous local value, sets the new state. The
                    // Firebase favorites are then brought into line with it.
                    isLiked = response.body().body.isLiked();
                    if (isLiked) {
                        UserUtils.getInstance().addToFavorites(user);
                    } else {
                        UserUtils.getInstance().removeFromFavorites(user.getUserId());
                    }
                    showLiked();
                    showMutual();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {
                ToastUtils.showConnectionToast(getApplicationContext());
            }
        });
    }

    private void askReason() {
        // The dialog items are built from this list in order, so the clicked index picks the
        // matching reason string.
        final ArrayList<String> reasons = DummyDataUtils.getReason();
        new AlertDialog.Builder(this)
                .setTitle(R.string.report_title)
                .setItems(reasons.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(reasons.get(which));
                    }
                })
                .show();
    }

    private void report(String reason) {
        JsonObject report = new JsonObject();
        // The body is {"reportedUserId": <backend id>, "reason": <chosen text>}, sent as
        // application/json.
        report.addProperty("reportedUserId", user.getId());
        report.addProperty("reason", reason);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), report.toString());
        service().reportUser(body).enqueue(new Callback<ResponseObj<LikeResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                // Only a 2xx answer shows a confirmation; other answers are silent.
                if (response.isSuccessful()) {
                    ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.report_sent));
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {
                ToastUtils.showConnectionToast(getApplicationContext());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the shared player and resets the play button and ring.
        stopPlayback();
    }
}
