/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the track groups of a prepared source. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
