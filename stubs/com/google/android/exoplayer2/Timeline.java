// Stand-in for ExoPlayer r2 (a player, not rebuilt): the timeline type named by the listener.
package com.google.android.exoplayer2;

/**
 * Named by {@link ExoPlayer.EventListener#onTimelineChanged}; the stand-in never reports a timeline.
 */
public abstract class Timeline {
}
