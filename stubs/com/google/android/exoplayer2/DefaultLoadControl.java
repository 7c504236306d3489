// Stand-in for ExoPlayer r2 (a player, not rebuilt): default buffering policy (MediaPlayer buffers itself).
package com.google.android.exoplayer2;

/**
 * The default buffering policy; MediaPlayer keeps its own buffers, so it holds nothing.
 */
public final class DefaultLoadControl implements LoadControl {
}
