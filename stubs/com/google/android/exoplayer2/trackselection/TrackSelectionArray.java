// Stand-in for ExoPlayer r2 (a player, not rebuilt): the selection type named by the listener.
package com.google.android.exoplayer2.trackselection;

/**
 * Named by the player listener; the stand-in never reports selections.
 */
public final class TrackSelectionArray {
}
