/* Stand-in for the ExoPlayer 2.5 player library, which is not served: a playback error of type 0 (source) or 1 (renderer). */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public final int type;

    public ExoPlaybackException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Casts without checking the type, unlike ExoPlayer, which asserts the source type first.
     */
    public IOException getSourceException() {
        return (IOException) getCause();
    }

    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
