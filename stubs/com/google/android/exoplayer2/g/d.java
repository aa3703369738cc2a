/* Stand-in for the ExoPlayer 2.5 player library, which is not served: a media source for one file, which the player reads from its Uri. */
package com.google.android.exoplayer2.g;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.j.f.a_2;

public final class d implements f {
    public final Uri a;

    public d(Uri uri, a_2 dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        this.a = uri;
    }
}
