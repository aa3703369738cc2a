/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the HTTP data source factory. */
package com.google.android.exoplayer2.j;

public final class n implements p.b_2 {
    public n(String userAgent, j listener) {
    }
}
