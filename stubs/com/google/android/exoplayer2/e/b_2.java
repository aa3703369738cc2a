/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the media codec renderer's decoder errors. */
package com.google.android.exoplayer2.e;

public final class b_2 {
    public static class a_2 extends Exception {
        public final String a;
        public final boolean b;
        public final String c;

        public a_2(String message, Throwable cause, String mimeType, boolean secureDecoderRequired, String decoderName) {
            super(message, cause);
            this.a = mimeType;
            this.b = secureDecoderRequired;
            this.c = decoderName;
        }
    }
}
