/* Stand-in for the ExoPlayer 2.5 player library, which is not served: an audio processor. */
package com.google.android.exoplayer2.a;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface d {
    ByteBuffer a = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    boolean a(int sampleRateHz, int channelCount, int encoding) throws a_2;

    boolean a();

    int b();

    int c();

    void d();

    ByteBuffer e();

    boolean f();

    void g();

    void h();

    void a(ByteBuffer buffer);

    final class a_2 extends Exception {
        public a_2(int sampleRateHz, int channelCount, int encoding) {
            super("Unhandled format: " + sampleRateHz + " Hz, " + channelCount + " channels, encoding " + encoding);
        }
    }
}
