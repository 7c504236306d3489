// Stand-in for ExoPlayer r2 (a player, not rebuilt): default track selector (MediaPlayer picks the track).
package com.google.android.exoplayer2.trackselection;

/**
 * Holds the selection factory it is given.
 */
public final class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
