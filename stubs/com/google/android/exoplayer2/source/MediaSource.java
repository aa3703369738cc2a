/* Stand-in for the ExoPlayer 2.5 player library, which is not served: a media source. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
