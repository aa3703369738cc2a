/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the default track selector. */
package com.google.android.exoplayer2.i;

public final class c extends e {
    public c(com.google.android.exoplayer2.i.a_2.a_3 trackSelectionFactory) {
    }
}
