/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the timeline handed to listeners. */
package com.google.android.exoplayer2;

/**
 * ExoPlayer's Timeline is abstract with windows and periods; this one has none.
 */
public final class Timeline {
}
