/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the behind-live-window error. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
