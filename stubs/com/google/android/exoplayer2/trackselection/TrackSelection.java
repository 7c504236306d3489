// Stand-in for ExoPlayer r2 (a player, not rebuilt): track selection types (MediaPlayer picks the track).
package com.google.android.exoplayer2.trackselection;

/**
 * A chosen track.
 */
public interface TrackSelection {

    /**
     * Makes track selections.
     */
    interface Factory {
    }
}
