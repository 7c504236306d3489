// Stand-in for ExoPlayer r2 (a player, not rebuilt): transfer listener type (MediaPlayer reads the data).
package com.google.android.exoplayer2.upstream;

/**
 * Observes data transfers.
 */
public interface TransferListener {
}
