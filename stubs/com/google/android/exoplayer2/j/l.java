/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the default data source factory. */
package com.google.android.exoplayer2.j;

import android.content.Context;

public final class l implements f.a_2 {
    public l(Context context, j listener, p.b_2 baseDataSourceFactory) {
    }
}
