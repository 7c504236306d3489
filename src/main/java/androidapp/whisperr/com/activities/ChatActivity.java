/*
 * Shows a two-person chat whose messages live under the Firebase Realtime Database node
 * "messages/<chatId>", and lets the user send typed text or a recorded voice note. onCreate wires
 * the views and listeners, reads the chat and user ids from the intent, and fetches the other user
 * over REST. userLoaded starts loadChat only once both the local user and the other user are
 * present. One round button sends text when the field has text and otherwise toggles audio
 * recording; a finished recording is uploaded to storage and its download URL is written as a
 * message. startProgress sets the ring, glow and icon state and resetProgress undoes it, which
 * also stops any playback held by the shared AudioUtil singleton.
 */
package androidapp.whisperr.com.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.listeners.PlayerStateListener;
import androidapp.whisperr.com.models.json.Favorites;
import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.Message;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.notifications.NotificationUtils;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.FeedSService;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.utils.AudioUtil;
import androidapp.whisperr.com.utils.ParseUtils;
import androidapp.whisperr.com.utils.StorageUtils;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.utils.UserUtils;
import androidapp.whisperr.com.views.edittexts.SSProLightEditText;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;
import androidapp.whisperr.com.views.textviews.SSProLightTextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.UploadTask;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects the intent extras "Chat" and "otheruserid", and the latter must parse as an int for the
 * REST lookup in initUsers.
 */
public class ChatActivity extends WhisperrCustomActivity {

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    /**
     * Assigned at the end of onCreate; the click handlers that track events can only run after
     * onCreate returns, so it is set by then.
     */
    MixpanelAPI mixpanel;

    private static final String TAG = "ChatActivity";
    /**
     * Request codes passed with each permission request so the results can be told apart: 10 for
     * the microphone and 11 for storage.
     */
    private static final int REQUEST_MICROPHONE = 10;
    private static final int REQUEST_STORAGE = 11;

    /**
     * Names the child under "messages" that holds this conversation; it is also the folder
     * argument for voice uploads and part of every delete path.
     */
    private String chatId;
    private String otherUserId;
    /**
     * Backend user id from UserSingleton, used for analytics and notifications; message ownership
     * uses the Firebase uid instead.
     */
    private String userId;
    /**
     * Null until the REST load in initUsers succeeds; the send button and loadChat both depend on
     * it being set.
     */
    private User otherUser;
    private User myUser;
    private Favorites favorites;
    private CircularProgressBar sendRecordButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created in loadChat, so it stays null if the other user never loads; onDestroy checks for
     * that.
     */
    private FirebaseRecyclerAdapter chatAdapter;
    private SSProLightEditText messageEditText;
    private ImageView sendRecordButtonIcon;
    /**
     * Non-null only while the recording ring is filling; resetProgress cancels it and sets it back
     * to null.
     */
    private ObjectAnimator objectAnimator;
    private ImageView recordGlowView;
    private ImageButton backButton;
    private LatoRegularTextView headerTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews because findViewById needs the inflated
        // layout, and initViews must come before initListeners because the listeners attach to
        // those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        addLoadingWindow();
        setGreenStatusBar();

        initViews();
        initListeners();
        // Its first userLoaded call returns at once because otherUser is still null; the chat
        // loads later from the REST callback.
        initUsers();
        // Called here only to prompt for permissions early; the tap handler calls it again before
        // recording.
        checkForPermissions();

        mixpanel  = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        AnalyticsUtils.getInstance().pageOpened(TAG);
    }

    private void initUsers() {
        // Without extras, chatId, otherUserId and userId all stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chatId = extras.getString("Chat");
            otherUserId = extras.getString("otheruserid");
            userId = UserSingleton.getInstance().getId();
        }
        Log.d(TAG, "Chat id: " + chatId + " other user id: " + otherUserId + " user id: " + userId);

        // The local user comes straight from the singleton, with no network call.
        myUser = UserSingleton.getInstance().getUser();

        // Gate check; at this point only myUser can be set, so this call does not load the chat.
        userLoaded();

        //Load other User
        RestClient
                .createServiceWithAuthorization(FeedSService.class,
                        UserSingleton.getInstance().getAuthToken())
                .getUserById(Integer.parseInt(otherUserId))
                .enqueue(new Callback<ResponseObj<User>>() {
                    @Override
                    public void onResponse(Call<ResponseObj<User>> call,
                                           Response<ResponseObj<User>> response) {
                        if (response.isSuccessful()) {
                            // On an unsuccessful response or a failure, otherUser stays null and
                            // loadChat never runs; the user is told.
                            otherUser = response.body().body;
                            // Second gate check; with both users now set, this one runs loadChat.
                            userLoaded();
                        } else {
                            ToastUtils.showShortToast(ChatActivity.this, getResources().getString(R.string.global_something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObj<User>> call, Throwable t) {
                        ToastUtils.showConnectionToast(ChatActivity.this);
                    }
                });
    }

    private void initViews() {
        sendRecordButton = findViewById(R.id.chat_activity_send_record_button);
        recyclerView = findViewById(R.id.chat_activity_recycler_view);
        messageEditText = findViewById(R.id.chat_activity_new_message_edit_text);
        sendRecordButtonIcon = findViewById(R.id.chat_activity_send_record_icon);
        backButton = findViewById(R.id.back_button);
        headerTextView = findViewById(R.id.chat_activity_header_text);
        recordGlowView = findViewById(R.id.chat_activity_record_glow);
    }

    private void initListeners() {
        // One button serves three purposes: it sends text when the field is non-empty, starts
        // recording when it is empty and idle, and stops and uploads when a recording is running.
        sendRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Messages and notifications need the other user, so taps wait for its load.
                if (otherUser == null) {
                    return;
                }

                // The adapter is null until loadChat runs; an item count of 0 means the
                // conversation is still empty, so this tap counts as starting the chat.
                if (recyclerView.getAdapter() != null) {
                    if (recyclerView.getAdapter().getItemCount() == 0) {
                        AnalyticsUtils.getInstance().chatStarted(userId, otherUserId);
                    }
                }
                // Only an exactly empty field takes the recording path; text made only of spaces
                // is still sent as a message.
                if (!messageEditText.getText().toString().equals("")) {
                    //send message
                    AnalyticsUtils.getInstance().chatMessageSent();
                    mixpanel.track("chat_message_sent");

                    Message message = new Message();
                    message.setChatId(chatId);
                    // Ownership is stored as the Firebase uid, which populateViewHolder compares
                    // against to choose the left or right layout.
                    message.setUserId(UserUtils.getInstance().getCurrentFirebaseUser().getUid());
                    message.setText(messageEditText.getText().toString());
                    message.setTimestamp(System.currentTimeMillis());

                    // push() creates a new child with a generated, time-ordered key, so messages
                    // sort in send order under the chat node.
                    DatabaseReference databaseRef = FirebaseDatabase.getInstance()
                            .getReference()
                            .child("messages").child(chatId).push();
                    // The generated key is also saved inside the message, so a long press can
                    // later build the path messages/chatId/messageId and delete it.
                    message.setMessageId(databaseRef.getKey());
                    // The write goes to the same node the adapter listens on, so the new row
                    // appears through the adapter rather than being added by hand.
                    databaseRef.setValue(message);

                    // Reads the field before the next line clears it, so the notification carries
                    // the sent text as "<name>: <text>"; the final argument is 1 here and 2 on the
                    // voice path.
                    NotificationUtils.getInstance().sendChatNotification(otherUser.getUserId(), userId, chatId, myUser.getName() + ": " + messageEditText.getText().toString(), "0", 1);

                    // Clearing the field fires afterTextChanged, which switches the icon back to
                    // the microphone.
                    messageEditText.setText("");
                } else {
                    //record audio here
                    //start capturing audio
                    if (checkForPermissions()) {
                        // The recording state in AudioUtil decides which tap this is: the first
                        // starts a recording, the next stops and uploads it.
                        if (!AudioUtil.getInstance().isRecording()) {
                            // Clears any leftover ring progress and stops playback before
                            // recording begins, so playing audio and recording never overlap.
                            resetProgress();
                            AudioUtil.getInstance().startRecordingChat(getApplicationContext());
                            Animation repeatAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_scale_repeat);
                            // The icon pulses for as long as recording runs; the stop branch
                            // clears it.
                            sendRecordButtonIcon.startAnimation(repeatAnim);
                            // The chat recording limit is how long the progress ring takes to
                            // fill to 100 while recording.
                            startProgress(AudioUtil.MAX_RECORDING_TIME_CHAT);
                        } else {
                            //stop audio recording
                            resetProgress();
                            // Must run before the path and length are read, since those getters
                            // report the recording that was just finished.
                            AudioUtil.getInstance().stopRecording();
                            Log.d(TAG, "Filename: " + AudioUtil.getInstance().getLastRecordedPath() +
                            " Duration: " + AudioUtil.getInstance().getLastRecordedAudioLength());
                            sendRecordButtonIcon.clearAnimation();
                            // Uploads the file under this chat; success leads to a second
                            // asynchronous step before any message is written.
                            StorageUtils.getInstance().uploadChatAudio(chatId, AudioUtil.getInstance().getLastRecordedPath(), new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    hideLoading();

                                    // Declared final and filled in later, because the download-URL
                                    // callback below sets its fields.
                                    final Message newMessage = new Message();

                                    // The storage reference from the upload metadata supplies the
                                    // public download URL; the message is written only once this
                                    // lookup finishes.
                                    Task<Uri> task = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                                    task.addOnCompleteListener(new OnCompleteListener<Uri>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Uri> task) {
                                            // When the URL lookup fails, no message is written and
                                            // the user is not told.
                                            if (task.isSuccessful()) {
                                                Uri downloadUri = task.getResult();
                                                newMessage.setAudioUIrl(downloadUri.toString());
                                                newMessage.setChatId(chatId);
                                                newMessage.setUserId(UserUtils.getInstance().getCurrentFirebaseUser().getUid());
                                                // The length is in milliseconds and is cast to int
                                                // before dividing, so 75400 ms becomes 75 seconds
                                                // before it is formatted as the row text.
                                                newMessage.setText(ParseUtils.getMinutesSecondsString(((int) AudioUtil.getInstance().getLastRecordedAudioLength())/1000));
                                                newMessage.setTimestamp(System.currentTimeMillis());

                                                DatabaseReference databaseRef = FirebaseDatabase.getInstance()
                                                        .getReference()
                                                        .child("messages").child(chatId).push();
                                                // Stores the push key in the message, as the text
                                                // path does, so voice messages can be deleted too.
                                                newMessage.setMessageId(databaseRef.getKey());
                                                databaseRef.setValue(newMessage);
                                            }
                                        }
                                    });
                                    Log.d(TAG, "Upload chat voice successfull: " + task.toString());
                                    AnalyticsUtils.getInstance().voiceMessageSent();
                                    mixpanel.track("chat_voice_sent");

                                    // Runs as soon as the upload succeeds, without waiting for the
                                    // URL lookup or the database write, so the notification can
                                    // arrive before the message exists.
                                    NotificationUtils.getInstance().sendChatNotification(otherUser.getUserId(), userId, chatId, myUser.getName() + ": audio message", "0", 2);
                                }
                            }, new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Clears the loading state on failure as well as on success,
                                    // then reports the error.
                                    hideLoading();
                                    ToastUtils.showShortToast(ChatActivity.this, getResources().getString(R.string.chat_activity_sending_voice_failed));
                                    Log.e(TAG, "Upload chat audio failed, error: " + e.getMessage());
                                }
                            });
                        }

                    } else {
                        Log.d(TAG, "Need additional permissions!");
                    }
                }

                // Runs on every tap that passes the otherUser check: sending text, starting or
                // stopping a recording, and even a tap refused for permissions.
                sendMessageTime(otherUser.getId());

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the screen; onPause and onDestroy then stop playback and the adapter's
                // listening.
                finish();
            }
        });

        // Only afterTextChanged is used, to keep the button icon in step with the branch that a
        // tap would take.
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the same empty-string test as the click handler: empty shows the
                // microphone, anything else shows the send icon.
                if (messageEditText.getText().toString().equals("")) {
                    sendRecordButtonIcon.setImageResource(R.drawable.icon_microphone_mini);
                } else {
                    sendRecordButtonIcon.setImageResource(R.drawable.icon_send_message);
                }
            }
        });
    }


    /**
     * Reached only through userLoaded, so otherUser and myUser are both non-null here; the header
     * and the row avatars rely on that.
     */
    private void loadChat() {
        FirebaseDatabase db = FirebaseDatabase.getInstance();

        Log.d(TAG, "Loading chatid: " + chatId);
        headerTextView.setText(otherUser.getName());

        linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, so the newest messages sit next to
        // the input field.
        linearLayoutManager.setStackFromEnd(true);
        // The adapter listens to messages/chatId, builds a MessageViewHolder from the row layout
        // for each child, and calls populateViewHolder with that child read as a Message.
        chatAdapter = new FirebaseRecyclerAdapter<Message, MessageViewHolder>(
                Message.class,
                R.layout.chat_activity_list_row,
                MessageViewHolder.class,
                db.getReference().child("messages").child(chatId)) {

            // Every row inflates both the own-message and other-message layouts; this fills one
            // side and hides the other, and resets listeners and icons because rows are recycled.
            @Override
            protected void populateViewHolder(final MessageViewHolder viewHolder,
                                              final Message friendlyMessage, int position) {
                Log.d(TAG, "Audio url: " + friendlyMessage.getAudioUIrl());
                // Compares with the current Firebase uid, which both send paths store as userId; a
                // match draws the row on the own-message side.
                if (friendlyMessage.getUserId().equals(UserUtils.getInstance().getCurrentFirebaseUser().getUid())) {

                    // A non-empty audio URL marks a voice note; its text is the duration string
                    // written when it was sent.
                    if (friendlyMessage.getAudioUIrl() != null && !friendlyMessage.getAudioUIrl().equals("")) {
                        viewHolder.myMessageTextView.setText(friendlyMessage.getText());
                        Drawable playDrawable = getResources().getDrawable(R.drawable.icon_play);
                        // Own messages put the icon at the right edge, while other users' messages
                        // put it at the left.
                        viewHolder.myMessageTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, playDrawable, null);
                        viewHolder.myMessageTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Playback is refused while a recording is running, because both
                                // go through the same AudioUtil instance.
                                if (AudioUtil.getInstance().isRecording()) {
                                    ToastUtils.showShortToast(ChatActivity.this, getResources().getString(R.string.signup_stepc_recording_still_on));
                                    return;
                                }
                                // The playback flag in AudioUtil covers the whole screen, so
                                // tapping any voice row while another one is playing stops
                                // playback instead of starting the tapped note.
                                if (!AudioUtil.getInstance().isPlayback()) {

                                    resetProgress();
                                    if (friendlyMessage.getAudioUIrl() != null) {

                                        // On the own-message side, recorder state is also reset
                                        // before playing; the other-user branch only stops
                                        // playback.
                                        AudioUtil.getInstance().resetRecording();
                                        AudioUtil.getInstance().stopPlaybackIfNeeded();
                                        AudioUtil.getInstance().playAudio(getApplicationContext(), friendlyMessage.getAudioUIrl(), new PlayerStateListener() {
                                            @Override
                                            public void playbackStarted(long playbackDuration) {
                                                Drawable stopDrawable = getResources().getDrawable(R.drawable.icon_chat_stop_playback);
                                                viewHolder.myMessageTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, stopDrawable, null);
                                            }

                                            @Override
                                            public void playbackFailed(int errorCode) {
                                                resetProgress();
                                                Drawable playDrawable = getResources().getDrawable(R.drawable.icon_play);
                                                viewHolder.myMessageTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, playDrawable, null);
                                            }

                                            @Override
                                            public void playbackEnded(int playbackDuration) {
                                                resetProgress();
                                                Drawable playDrawable = getResources().getDrawable(R.drawable.icon_play);
                                                viewHolder.myMessageTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, playDrawable, null);
                                            }
                                        });
                                    }

                                } else {
                                    // The second tap during playback stops it and restores the
                                    // play icon on this row.
                                    resetProgress();
                                    AudioUtil.getInstance().stopPlaybackIfNeeded();
                                    Drawable playDrawable = getResources().getDrawable(R.drawable.icon_play);
                                    viewHolder.myMessageTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, playDrawable, null);
                                }
                            }
                        });
                    } else {
                        viewHolder.myMessageTextView.setText(friendlyMessage.getText());
                        // Clears any play icon and tap left from a recycled voice row.
                        viewHolder.myMessageTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        viewHolder.myMessageTextView.setOnClickListener(null);
                    }

                    // Only messages with a stored id can be deleted, because the delete path is
                    // built from that id. A recycled row keeps no long-press of its previous message.
                    viewHolder.myMessageTextView.setOnLongClickListener(null);
                    if (friendlyMessage.getMessageId() != null && !friendlyMessage.getMessageId().equalsIgnoreCase("")) {
                        viewHolder.myMessageTextView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // Shows a yes/no dialog; YES removes the child from the database
                                // and the adapter then drops the row, while NO only closes the
                                // dialog.
                                AlertDialog.Builder alert = new AlertDialog.Builder(ChatActivity.this);
                                alert.setTitle("Delete");
                                alert.setMessage("Are you sure you want to delete this message");
                                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        FirebaseDatabase db = FirebaseDatabase.getInstance();
                                        // The path matches the push key stored as messageId when
                                        // the message was sent.
                                        DatabaseReference databaseRef = db.getReference().child("messages").child(chatId).child(friendlyMessage.getMessageId());
                                        databaseRef.removeValue();
                                    }
                                });
                                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                alert.show();
                                // Returning true consumes the long press, so no click also fires
                                // on this row.
                                return true;
                            }
                        });
                    }

                    // The timestamp is milliseconds from System.currentTimeMillis at send time,
                    // turned into the row's time label.
                    viewHolder.myRowTime.setText(ParseUtils.toDuration(friendlyMessage.getTimestamp()));

                    // Own rows always show the local user's photo; the message itself carries no
                    // photo.
                    Picasso.with(ChatActivity.this)
                            .load(myUser.getPhotoUrl())
                            .into(viewHolder.myUserImageView);
                    // Showing one wrap and hiding the other picks the side for this row, and it
                    // must be set on every bind because holders are reused.
                    viewHolder.myUserMessageWrap.setVisibility(View.VISIBLE);
                    viewHolder.otherUserMessageWrap.setVisibility(View.GONE);


                } else {
                    // Mirror of the own-message branch for the other user's messages, with the
                    // icon on the left.
                    if (friendlyMessage.getAudioUIrl() != null && !friendlyMessage.getAudioUIrl().equals("")) {
                        viewHolder.messageTextView.setText(friendlyMessage.getText());
                        Drawable playDrawable = getResources().getDrawable(R.drawable.icon_play);
                        viewHolder.messageTextView.setCompoundDrawablesWithIntrinsicBounds(playDrawable, null, null, null);
                        viewHolder.messageTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (AudioUtil.getInstance().isRecording()) {
                                    ToastUtils.showShortToast(ChatActivity.this, getResources().getString(R.string.signup_stepc_recording_still_on));
                                    return;
                                }

                                // Unlike the own-message side, this path stops playback before
                                // resetProgress, which also stops it again.
                                if (!AudioUtil.getInstance().isPlayback()) {
                                    AudioUtil.getInstance().stopPlaybackIfNeeded();
                                    resetProgress();
                                    if (friendlyMessage.getAudioUIrl() != null) {
                                        AudioUtil.getInstance().playAudio(getApplicationContext(), friendlyMessage.getAudioUIrl(), new PlayerStateListener() {
                                            @Override
                                            public void playbackStarted(long playbackDuration) {
                                                Drawable stopDrawable = getResources().getDrawable(R.drawable.icon_chat_stop_playback);
                                                viewHolder.messageTextView.setCompoundDrawablesWithIntrinsicBounds(stopDrawable, null, null, null);
                                            }

                                            @Override
                                            public void playbackFailed(int errorCode) {
                                                // Only the ring is reset on failure here; the icon
                                                // is left as it was.
                                                resetProgress();
                                            }

                                            @Override
                                            public void playbackEnded(int playbackDuration) {
                                                resetProgress();
                                                Drawable playDrawable = getResources().getDrawable(R.drawable.icon_play);
                                                viewHolder.messageTextView.setCompoundDrawablesWithIntrinsicBounds(playDrawable, null, null, null);
                                            }
                                        });
                                    }

                                } else {
                                    resetProgress();
                                    AudioUtil.getInstance().stopPlaybackIfNeeded();
                                    Drawable playDrawable = getResources().getDrawable(R.drawable.icon_play);
                                    viewHolder.messageTextView.setCompoundDrawablesWithIntrinsicBounds(playDrawable, null, null, null);
                                }
                            }
                        });
                    } else {
                        viewHolder.messageTextView.setText(friendlyMessage.getText());
                        viewHolder.messageTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        viewHolder.messageTextView.setOnClickListener(null);
                    }

                    // For other users' rows the long press sits on the whole wrap, while for own
                    // rows it sits on the text view.
                    viewHolder.otherUserMessageWrap.setOnLongClickListener(null);
                    if (friendlyMessage.getMessageId() != null && !friendlyMessage.getMessageId().equalsIgnoreCase("")) {
                        viewHolder.otherUserMessageWrap.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(ChatActivity.this);
                                alert.setTitle("Delete");
                                alert.setMessage("Are you sure you want to delete this message");
                                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        FirebaseDatabase db = FirebaseDatabase.getInstance();
                                        DatabaseReference databaseRef = db.getReference().child("messages").child(chatId).child(friendlyMessage.getMessageId());
                                        databaseRef.removeValue();

                                    }
                                });
                                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                alert.show();
                                return true;
                            }
                        });
                    }

                    viewHolder.rowTime.setText(ParseUtils.toDuration(friendlyMessage.getTimestamp()));

                    // Every row from the other side shows otherUser's photo, because a chat has
                    // exactly two participants.
                    Picasso.with(ChatActivity.this)
                            .load(otherUser.getPhotoUrl())
                            .into(viewHolder.userImageView);
                    // Tapping the avatar opens that user's profile, passing the backend id as a
                    // string under "User".
                    viewHolder.userImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mixpanel.track("open_profile_from_chat");

                            Intent myIntent = new Intent(getApplicationContext(), UserProfileActivity.class);
                            myIntent.putExtra("User", Integer.toString(otherUser.getId()));
                            ChatActivity.this.startActivity(myIntent);

                        }
                    });
                    viewHolder.myUserMessageWrap.setVisibility(View.GONE);
                    viewHolder.otherUserMessageWrap.setVisibility(View.VISIBLE);
                }

            }
        };

        // Decides after each insert whether to follow new messages or leave the user's scroll
        // position alone.
        chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int friendlyMessageCount = chatAdapter.getItemCount();
                int lastVisiblePosition =
                        linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    recyclerView.scrollToPosition(positionStart);
                }

            }
        });

        // The layout manager must be set before the adapter so that stackFromEnd applies to the
        // first layout.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(chatAdapter);
    }

    /**
     * The adapter builds holders from the class object passed in loadChat, so this class keeps a
     * constructor that takes the row View. It holds views for both sides of a row.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public SSProLightTextView messageTextView;
        public CircleImageView userImageView;
        public SSProLightTextView rowTime;

        public CircleImageView myUserImageView;
        public SSProLightTextView myMessageTextView;
        public SSProLightTextView myRowTime;
        public RelativeLayout myUserMessageWrap;
        public RelativeLayout otherUserMessageWrap;

        public MessageViewHolder(View v) {
            super(v);
            messageTextView = itemView.findViewById(R.id.chat_activity_row_text);
            userImageView = itemView.findViewById(R.id.chat_activity_row_user_image);
            rowTime = itemView.findViewById(R.id.chat_activity_row_time);

            myUserImageView = itemView.findViewById(R.id.chat_activity_row_my_user_image);
            myMessageTextView = itemView.findViewById(R.id.chat_activity_my_row_text);
            myRowTime = itemView.findViewById(R.id.chat_activity_my_row_time);
            // itemView is the same View as v after super(v), so both lookups search the same row.
            myUserMessageWrap = v.findViewById(R.id.chat_activity_my_user_text_wrap);
            otherUserMessageWrap = v.findViewById(R.id.chat_activity_other_user_text_wrap);
        }
    }

    /**
     * Gate called twice, first from initUsers and then after the REST load. It runs loadChat only
     * when both users are present, so if the singleton has no user, the chat never loads.
     */
    private void userLoaded() {
        if (!(myUser != null && otherUser != null)) {
            return;
        }
        loadChat();
    }

    /**
     * Checks the microphone first, then storage, and requests at most one permission per call.
     * Returns true only when both are granted. If Android says a rationale should be shown, it is
     * shown before the request. onCreate calls this only to prompt early and ignores the result.
     */
    private boolean checkForPermissions() {
        // The microphone is checked first; returning right after its request means the storage
        // request happens only on a later call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                ToastUtils.showShortToast(this, getResources().getString(R.string.record_permission_rationale));
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_MICROPHONE);
            // Permission is not granted
            return false;
        }

        // Reached only when the microphone is already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showShortToast(this, getResources().getString(R.string.record_permission_rationale));
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
            // Permission is not granted
            return false;
        }

        Log.d(TAG, "All permissions granted");
        return true;
    }

    /**
     * Starts the recording visuals. Disabling the text field keeps the button on the recording
     * path, because no text can be typed while recording.
     */
    public void startProgress(long duration) {
        messageEditText.setEnabled(false);
        // With a single target value, ObjectAnimator reads the starting value from the ring's
        // progress getter and animates it to 100 over the given milliseconds.
        objectAnimator = ObjectAnimator.ofFloat(sendRecordButton, "progress", 100);
        objectAnimator.setDuration(duration);
        // Decelerating makes the ring fill quickly at first and slow down toward the end of the
        // limit.
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
        sendRecordButtonIcon.setImageResource(R.drawable.icon_letter);

        // The glow fades between full and half opacity every 1.5 seconds, reversing without end
        // until resetProgress clears it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        recordGlowView.startAnimation(alphaAnimation);
    }

    /**
     * Undoes startProgress and also stops playback. It can be called when nothing is running,
     * because the animator check skips the cancel and the other steps simply reset state.
     */
    private void resetProgress() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        sendRecordButtonIcon.setImageResource(R.drawable.icon_microphone_mini);
        recordGlowView.clearAnimation();
        messageEditText.setEnabled(true);
        // Animates the ring back to 0 over 200 ms instead of jumping.
        sendRecordButton.setProgressWithAnimation(0, 200);
        sendRecordButton.clearAnimation();
        // Because of this, every path that calls resetProgress, including starting a new playback,
        // first halts whatever audio is currently playing.
        AudioUtil.getInstance().stopPlaybackIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; a recording in progress is not
        // stopped here.
        AudioUtil.getInstance().stopPlaybackIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter listening to the chat node.
        if (chatAdapter != null) {
            chatAdapter.cleanup();
        }
    }

    /**
     * Reports a message event for the target user's backend id to the server; both callbacks
     * ignore the outcome, so failures have no effect on the screen.
     */
    protected void sendMessageTime(int targetUserId) {
        RestClient.createServiceWithAuthorization(FeedSService.class,
                UserSingleton.getInstance().getAuthToken())
                .sendMessageTime(targetUserId)
                .enqueue(new Callback<ResponseObj<LikeResponse>>() {
                    @Override
                    public void onResponse(Call<ResponseObj<LikeResponse>> call,
                                           Response<ResponseObj<LikeResponse>> response) {
                        if (response.isSuccessful()) {

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {

                    }
                });
    }

}
