/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the decoder query error. */
package com.google.android.exoplayer2.e;

public final class d {
    public static class b_2 extends Exception {
    }
}
