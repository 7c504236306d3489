// Stand-in for ExoPlayer r2 (a player, not rebuilt): default container parsers (MediaPlayer parses itself).
package com.google.android.exoplayer2.extractor;

/**
 * All container formats; MediaPlayer does the parsing, so it holds nothing.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
