/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the bandwidth meter. */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
