package com.google.android.exoplayer2.g;

/** Stand-in for the ExoPlayer 2.5 player library, which is not served: a media source. */
public interface f {
}
