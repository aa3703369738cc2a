/* Stand-in for the ExoPlayer 2.5 player library, which is not served: a data source and its factory. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
