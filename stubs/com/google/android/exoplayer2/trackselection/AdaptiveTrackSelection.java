/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the adaptive track selection. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * The bandwidth meter is ignored.
 */
public final class AdaptiveTrackSelection {
    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
