// Stand-in for ExoPlayer r2 (a player, not rebuilt): the track group type named by the listener.
package com.google.android.exoplayer2.source;

/**
 * Named by the player listener; the stand-in never reports tracks.
 */
public final class TrackGroupArray {
}
