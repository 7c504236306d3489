/*
 * Records microphone audio to AAC-in-MPEG-4 files and plays local or remote clips with ExoPlayer,
 * all through one lazily created instance. A recording starts with startRecording (a fixed file on
 * external storage, capped at MAX_RECORDING_TIME) or startRecordingChat (a new temp file in the
 * cache directory, capped at MAX_RECORDING_TIME_CHAT), and ends with stopRecording.
 * lastRecordedAudioLength holds the start time while recording and the elapsed milliseconds after
 * a successful stop. The static fileName is shared by both start methods and read through
 * getLastRecordedPath until resetRecording clears it. playAudio tears down any earlier player
 * through stopPlaybackIfNeeded before building a new one, and reports state changes to the
 * caller's PlayerStateListener.
 */
package androidapp.whisperr.com.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidapp.whisperr.com.listeners.PlayerStateListener;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class AudioUtil {

    /**
     * Both limits are milliseconds handed to MediaRecorder.setMaxDuration: 180000 ms is three
     * minutes and 300000 ms is five.
     */
    public static final int MAX_RECORDING_TIME = 180000; // in ms;
    public static final int MAX_RECORDING_TIME_CHAT = 300000; // in ms;
    private static final int MIN_RECORDING_TIME = 5000; // in ms
    /**
     * Public and static, so any code can read the latest output path. startRecording replaces it,
     * startRecordingChat replaces it only when its temp file is created, and resetRecording sets
     * it to null.
     */
    public static String fileName;
    private static AudioUtil instance;
    private static final String TAG = "WAudioRecorder";

    private MediaRecorder mediaRecorder = null;
    private MediaPlayer mediaPlayer;
    private SimpleExoPlayer exoPlayer;

    private MediaSource source;
    /**
     * -1 matches no ExoPlayer state, so the first real state change after a reset is always passed
     * on.
     */
    private int lastPlayerState = -1;
    /**
     * Listeners attached to the current player, kept so stopPlaybackIfNeeded can detach them
     * before releasing it.
     */
    private ArrayList<ExoPlayer.EventListener> listenersArray = new ArrayList<ExoPlayer.EventListener>();

    private boolean isRecording = false;
    private boolean isPlayback = false;

    private AudioUtil()
    {

    }

    /**
     * Holds two meanings in turn: the wall-clock start in epoch milliseconds while recording, then
     * the duration after stop. For example, a start at 1,000,000 and a stop at 1,012,500 leaves
     * 12,500 ms. If stop throws, the start timestamp stays here.
     */
    private long lastRecordedAudioLength = 0;

    public static AudioUtil getInstance()
    {
        if(instance == null)
        {
            instance = new AudioUtil();
        }

        return instance;
    }

    public void startRecording() {

        // The path is fixed, so each recording overwrites the last one. The old file is deleted
        // first, and a failed delete is only logged.
        fileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        fileName += "/_audio.3gp";

        try {
            File f = new File(fileName);
            boolean delete = f.delete();
            Log.d(TAG, "File deleted: " +  delete);
        } catch (Exception e) {
            //ignore
        }

        // A new recorder is built each time. The setters follow the order MediaRecorder requires:
        // source, then output format, then encoder and its settings, then output file, all before
        // prepare.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 128 kbit/s, two channels, 44.1 kHz.
        mediaRecorder.setAudioEncodingBitRate(128000);
        mediaRecorder.setAudioChannels(2);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setOutputFile(fileName);
        mediaRecorder.setMaxDuration(MAX_RECORDING_TIME);

        try {
            // The flag is raised before prepare so that a thrown IOException can lower it again;
            // stopRecording acts only while it is true.
            isRecording = true;
            mediaRecorder.prepare();
            mediaRecorder.start();
            lastRecordedAudioLength = System.currentTimeMillis();
        } catch (IOException e) {
            isRecording = false;
            Log.e(TAG, "prepare() failed");
        }
    }

    public void startRecordingChat(Context context) {

        File tempAudio = null;
        try {
            // The current millisecond time is the name prefix. createTempFile adds a unique part,
            // and with a null suffix the name ends in ".tmp".
            tempAudio = File.createTempFile("" + System.currentTimeMillis(), null, context.getCacheDir());
        } catch (IOException e) {
            Log.d(TAG, "Error creating temp file!");
        }

        // If the temp file could not be created, no recorder is made and fileName keeps its
        // previous value.
        if(tempAudio != null) {
            fileName = tempAudio.getPath();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(128000);
            mediaRecorder.setAudioChannels(2);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setOutputFile(fileName);
            mediaRecorder.setMaxDuration(MAX_RECORDING_TIME_CHAT);

            try {
                isRecording = true;
                mediaRecorder.prepare();
                mediaRecorder.start();
                lastRecordedAudioLength = System.currentTimeMillis();
            } catch (IOException e) {
                isRecording = false;
                Log.e(TAG, "prepare() failed");
            }
        } else {
            Log.d(TAG, "Chat file is null!");
        }
    }

    public void stopRecording() {
        // Does nothing unless a recording is active. If stop() throws IllegalStateException, the
        // length is not computed. The recorder is released either way.
        if(mediaRecorder != null && isRecording)
        {
            isRecording = false;

            try {
                mediaRecorder.stop();
                // Turns the stored start time into elapsed milliseconds. This is skipped when stop
                // throws, so the value then remains the start timestamp.
                lastRecordedAudioLength = System.currentTimeMillis() - lastRecordedAudioLength;
            }catch(IllegalStateException ex){
                //ignore
            }
            // The field is not set to null, so a later stopRecording is kept from acting again
            // only by the isRecording flag.
            mediaRecorder.release();
        }
    }

    /**
     * Returns the clip length in milliseconds by preparing a MediaPlayer on the path
     * synchronously, which blocks the caller while the file is read. It returns 0 when prepare
     * throws IOException.
     */
    public long getRecordingTime(String path)
    {
        if(mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }

        long recordingTime = 0;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // getDuration gives an int in milliseconds, widened to long here.
            recordingTime =  mediaPlayer.getDuration();
            mediaPlayer.release();
            // a released player cannot be reused, so a new one is created next time
            mediaPlayer = null;
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            // a player left holding the failed source would refuse the next one
            mediaPlayer.release();
            mediaPlayer = null;
        }

        return recordingTime;
    }

    public void resetRecording()
    {
        // Forgets the path and length only; the recorded file itself is left on disk.
        fileName = null;
        lastRecordedAudioLength = 0;
    }

    /**
     * Plays a local path or URL, reading network data through OkHttp. Any earlier playback is
     * stopped first, so only this call's listener hears of the new clip.
     */
    public void playAudio(Context context, String path, final PlayerStateListener listener)
    {
        try{
            // This releases exoPlayer and sets it to null, so the creation branch below runs on
            // every call.
            stopPlaybackIfNeeded();
            if(exoPlayer==null){
                Log.d(TAG, "Creating media player");
                // FixedTrackSelection keeps a single track per group; DefaultLoadControl applies
                // the library's default buffering.
                TrackSelection.Factory videoTrackSelectionFactory = new FixedTrackSelection.Factory();
                TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                LoadControl loadControl = new DefaultLoadControl();
                exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
                // Plays on the music stream, so the media volume controls it.
                exoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            Log.d(TAG, "Loading audio: " + path);
            Uri uri = Uri.parse(path);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // DefaultDataSourceFactory reads file, asset and content URIs itself and hands http
            // and https URIs to the OkHttp factory, which gets a new OkHttpClient on each call.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(
                    context,
                    bandwidthMeter,
                    new OkHttpDataSourceFactory(
                            new OkHttpClient(),
                            Util.getUserAgent(context, "Whisperr"), null));
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            if(source!=null)
            {
                source.releaseSource();
                Log.d(TAG, "Releasing source");
            }

            // Handler() binds to the calling thread's Looper, so source events arrive on that
            // thread. On a thread without a Looper the constructor throws, and the catch below
            // reports the failure to the listener.
            Handler handler = new Handler();
            // Load errors that reach this callback are only logged; nothing from here is passed to
            // the caller's listener.
            source = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, handler, new ExtractorMediaSource.EventListener() {
                @Override
                public void onLoadError(IOException error) {
                    Log.e(TAG, "OnLoadError: " + error);
                }
            }, "Whisperr");

            ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // Repeated callbacks with the same state are ignored. The sequence BUFFERING,
                    // READY, BUFFERING, READY still fires playbackStarted twice, once for each
                    // move into READY.
                    if(lastPlayerState==playbackState)
                    {
                        return;
                    }

                    if (playbackState == ExoPlayer.STATE_ENDED) {
                        listener.playbackEnded(0);
                    }else if (playbackState == ExoPlayer.STATE_READY) {
                        listener.playbackStarted(exoPlayer.getDuration());
                    }

                    lastPlayerState = playbackState;
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Every player error is reported with 0, whatever its cause.
                    listener.playbackFailed(0);
                }

                @Override
                public void onPositionDiscontinuity() {

                }
            };

            if(!listenersArray.contains(eventListener))
            {
                listenersArray.add(eventListener);
            }

            exoPlayer.addListener(eventListener);

            // Both flags set to true start from the beginning with a cleared position and state;
            // setPlayWhenReady starts output as soon as enough data is buffered.
            exoPlayer.prepare(source, true, true);
            exoPlayer.setPlayWhenReady(true);
            // Set only once prepare has not thrown. It is cleared by stopPlaybackIfNeeded but not
            // when playback reaches STATE_ENDED.
            isPlayback = true;
        }
        catch(Exception e)
        {
            Log.e(TAG, "prepare() failed");
            // Any exception during setup, such as a missing Looper or a bad path, reaches the
            // listener as a failure with 0.
            listener.playbackFailed(0);
        }
    }

    public void stopPlaybackIfNeeded()
    {
        // Reset even when no player exists, so the next playAudio reports its first state.
        lastPlayerState = -1;
        isPlayback = false;

        if(exoPlayer!=null)
        {
            exoPlayer.stop();

            if(source!=null)
                source.releaseSource();

            // Detaching before release keeps a stopped clip's callbacks from reaching an earlier
            // PlayerStateListener.
            for(ExoPlayer.EventListener eventListener : listenersArray)
            {
                exoPlayer.removeListener(eventListener);
                Log.d(TAG, "Removed listener");
            }
            listenersArray.clear();

            exoPlayer.release();
            // Setting the field to null makes the next playAudio build a new player.
            exoPlayer = null;
        }
    }

    /**
     * Only STATE_READY counts as playing, so a buffering, idle or ended player returns false.
     */
    public boolean isPlaying()
    {
        if(exoPlayer!=null)
        {
            return (exoPlayer.getPlaybackState()== ExoPlayer.STATE_READY);
        }

        return false;
    }

    public long getLastRecordedAudioLength() {
        return lastRecordedAudioLength;
    }

    public String getLastRecordedPath() {
        return fileName;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isPlayback() {
        return isPlayback;
    }
}
