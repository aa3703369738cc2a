/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the player and its event listener. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.i.g;

public interface r {
    interface a_2 {
        void a(x timeline, Object manifest);

        void a(q parameters);

        void a(m trackGroups, g trackSelections);

        void a(boolean loading);

        void a(boolean playWhenReady, int playbackState);

        void a(int repeatMode);

        void a(e_2 error);

        void f();
    }
}
