/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the mapping track selector, which keeps what the player found of the tracks. */
package com.google.android.exoplayer2.i;

public abstract class e {
    private a_2 a;

    public a_2 a() {
        return a;
    }

    public void a(a_2 mappedTrackInfo) {
        this.a = mappedTrackInfo;
    }

    /** What the player can do with each track type: 0 no tracks, 1 unsupported tracks, 3 playable. */
    public static final class a_2 {
        private final int[] a;

        public a_2(int[] supportByTrackType) {
            this.a = supportByTrackType;
        }

        public int b(int trackType) {
            return trackType < a.length ? a[trackType] : 0;
        }
    }
}
