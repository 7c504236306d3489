// Stand-in for ExoPlayer r2 (a player, not rebuilt): plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One MediaPlayer per prepared source. States and errors go to the listeners on the main thread;
 * listeners removed before an event is delivered do not get it.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only onPlayerStateChanged and onPlayerError are ever called on these listeners, while
     * ExoPlayer also reports timeline, track, loading and position changes to them.
     */
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private int streamType = AudioManager.STREAM_MUSIC;
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    SimpleExoPlayer() {
    }

    public void setAudioStreamType(int streamType) {
        // Takes effect only at the next prepare, as the stream type is set on each new MediaPlayer
        // there, while ExoPlayer applies it to the audio already playing.
        this.streamType = streamType;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Always starts the source from its beginning, so both reset flags are implied.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releaseMediaPlayer();
        // Any source other than ExtractorMediaSource throws ClassCastException here, while
        // ExoPlayer prepares any MediaSource.
        Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(streamType);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                }
                return true;
            }
        });
        setState(STATE_BUFFERING);
        try {
            player.setDataSource(uri.toString());
            player.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException("Cannot open " + uri, e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyState(state);
    }

    public void stop() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    /**
     * Frees the media player and drops events not yet delivered.
     */
    public void release() {
        releaseMediaPlayer();
        state = STATE_IDLE;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * In milliseconds once the source is prepared, else TIME_UNSET.
     */
    public long getDuration() {
        if (state == STATE_READY || state == STATE_ENDED) {
            return mediaPlayer.getDuration();
        }
        return TIME_UNSET;
    }

    public int getPlaybackState() {
        return state;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void fail(final ExoPlaybackException error) {
        releaseMediaPlayer();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState(newState);
        }
    }

    private void notifyState(final int playbackState) {
        final boolean ready = playWhenReady;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(ready, playbackState);
                }
            }
        });
    }
}
