// Stand-in for ExoPlayer r2 (a player, not rebuilt): the error a failed playback reports.
package com.google.android.exoplayer2;

/**
 * A playback failure: the source could not be opened or the media player reported an error.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
