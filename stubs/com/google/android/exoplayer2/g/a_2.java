/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the behind-live-window error. */
package com.google.android.exoplayer2.g;

import java.io.IOException;

public final class a_2 extends IOException {
}
