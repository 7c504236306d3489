// Stand-in for ExoPlayer r2 (a player, not rebuilt): data source types (MediaPlayer reads the data).
package com.google.android.exoplayer2.upstream;

/**
 * A source of media bytes.
 */
public interface DataSource {

    /**
     * Makes data sources.
     */
    interface Factory {
    }
}
