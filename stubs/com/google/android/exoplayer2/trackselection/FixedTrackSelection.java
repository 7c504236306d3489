// Stand-in for ExoPlayer r2 (a player, not rebuilt): fixed track choice (MediaPlayer picks the track).
package com.google.android.exoplayer2.trackselection;

/**
 * A single fixed track.
 */
public final class FixedTrackSelection implements TrackSelection {

    /**
     * Makes fixed selections.
     */
    public static final class Factory implements TrackSelection.Factory {
    }
}
