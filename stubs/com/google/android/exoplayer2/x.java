package com.google.android.exoplayer2;

/** Stand-in for the ExoPlayer 2.5 player library, which is not served: the timeline handed to listeners. */
public final class x {
}
