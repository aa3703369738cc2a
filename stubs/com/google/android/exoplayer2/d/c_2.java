package com.google.android.exoplayer2.d;

/** Stand-in for the ExoPlayer 2.5 player library, which is not served: the default extractors factory. */
public final class c_2 {
}
