package com.google.android.exoplayer2.j;

/** Stand-in for the ExoPlayer 2.5 player library, which is not served: the bandwidth meter. */
public final class j {
}
