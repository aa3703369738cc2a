/* Stand-in for the ExoPlayer 2.5 player library, which is not served: an HTTP data source and its factory. */
package com.google.android.exoplayer2.j;

public interface p {
    interface b_2 extends f.a_2 {
    }
}
