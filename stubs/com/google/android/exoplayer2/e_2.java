/* Stand-in for the ExoPlayer 2.5 player library, which is not served: a playback error of type 0 (source) or 1 (renderer). */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class e_2 extends Exception {
    public final int a;

    public e_2(int type, Exception cause) {
        super(cause);
        this.a = type;
    }

    public IOException a() {
        return (IOException) getCause();
    }

    public Exception b() {
        return (Exception) getCause();
    }
}
