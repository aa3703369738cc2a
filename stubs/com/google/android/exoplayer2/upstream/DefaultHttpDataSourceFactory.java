/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the HTTP data source factory. */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    /**
     * Both arguments are ignored.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}
