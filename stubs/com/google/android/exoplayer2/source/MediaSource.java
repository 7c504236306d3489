// Stand-in for ExoPlayer r2 (a player, not rebuilt): the media source type a player prepares.
package com.google.android.exoplayer2.source;

/**
 * Media a player can prepare.
 */
public interface MediaSource {

    void releaseSource();
}
