/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the player factory. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.i.c;

public final class g_2 {
    private g_2() {
    }

    public static w a(d_2 renderersFactory, c trackSelector) {
        return new w(renderersFactory.a, trackSelector);
    }
}
