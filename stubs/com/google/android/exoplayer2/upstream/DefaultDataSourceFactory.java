// Stand-in for ExoPlayer r2 (a player, not rebuilt): data source factory (MediaPlayer reads the data).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Holds the network factory it wraps for local files, assets and content URIs.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }
}
