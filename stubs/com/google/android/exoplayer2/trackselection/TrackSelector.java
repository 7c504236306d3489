// Stand-in for ExoPlayer r2 (a player, not rebuilt): track selector type (MediaPlayer picks the track).
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses tracks for a player.
 */
public abstract class TrackSelector {
}
