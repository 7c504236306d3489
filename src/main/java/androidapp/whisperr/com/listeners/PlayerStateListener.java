/*
 * Callback contract for playback start (with a long duration), playback end (with an int state)
 * and playback failure (with an error code).
 */
package androidapp.whisperr.com.listeners;

public interface PlayerStateListener {
    void playbackStarted(long duration);
    void playbackEnded(int state);
    void playbackFailed(int errorCode);
}
