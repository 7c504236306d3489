// Stand-in for ExoPlayer r2 (a player, not rebuilt): a media file or stream at a URI, played by MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Holds the URI the player opens; MediaPlayer does the loading, so load errors reach the player's
 * listeners as player errors.
 */
public final class ExtractorMediaSource implements MediaSource {

    /**
     * Load error listener.
     */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                ExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener, String customCacheKey) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The player owns the MediaPlayer, so the source has nothing to free.
     */
    @Override
    public void releaseSource() {
    }
}
