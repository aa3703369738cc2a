/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the default data source factory. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * All three arguments are ignored.
     */
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, HttpDataSource.Factory baseDataSourceFactory) {
    }
}
