/* Stand-in for the ExoPlayer 2.5 player library, which is not served: playback speed and pitch. */
package com.google.android.exoplayer2;

public final class q {
    public final float a;
    public final float b;

    public q(float speed, float pitch) {
        this.a = speed;
        this.b = pitch;
    }
}
