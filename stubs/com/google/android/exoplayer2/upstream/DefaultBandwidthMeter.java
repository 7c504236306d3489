// Stand-in for ExoPlayer r2 (a player, not rebuilt): bandwidth meter (MediaPlayer reads the data).
package com.google.android.exoplayer2.upstream;

/**
 * Listens to transfers; nothing is measured, as MediaPlayer does its own reading.
 */
public final class DefaultBandwidthMeter implements TransferListener {
}
