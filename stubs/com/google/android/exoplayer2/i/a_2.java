/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the adaptive track selection. */
package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.j.j;

public final class a_2 {
    public static final class a_3 {
        public a_3(j bandwidthMeter) {
        }
    }
}
