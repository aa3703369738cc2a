/* Stand-in for the ExoPlayer 2.5 player library, which is not served: an HTTP data source and its factory. */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource {
    interface Factory extends DataSource.Factory {
    }
}
