/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the track selections. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
