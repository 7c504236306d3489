// Stand-in for ExoPlayer r2 (a player, not rebuilt): container parser factory type (MediaPlayer parses itself).
package com.google.android.exoplayer2.extractor;

/**
 * Supplies container parsers to a media source.
 */
public interface ExtractorsFactory {
}
