/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the decoder query error. */
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
    }
}
