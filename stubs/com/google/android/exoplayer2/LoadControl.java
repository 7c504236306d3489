// Stand-in for ExoPlayer r2 (a player, not rebuilt): buffering policy type (MediaPlayer buffers itself).
package com.google.android.exoplayer2;

/**
 * Buffering policy handed to the player factory.
 */
public interface LoadControl {
}
