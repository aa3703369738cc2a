package com.google.android.exoplayer2.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedProcessorTest {

    /** Runs one second of a 441 Hz tone at 44.1 kHz through the processor in 4096-byte pieces. */
    private static short[] process(l processor) throws Exception {
        assertTrue(processor.a(44100, 1, 2));
        processor.g();
        ShortBuffer out = ShortBuffer.allocate(88200);
        ByteBuffer in = ByteBuffer.allocateDirect(4096).order(ByteOrder.nativeOrder());
        for (int n = 0; n < 44100; ) {
            in.clear();
            while (in.hasRemaining() && n < 44100) {
                in.putShort((short) (10000 * Math.sin(2 * Math.PI * 441 * n++ / 44100)));
            }
            in.flip();
            processor.a(in);
            assertFalse(in.hasRemaining());
            out.put(processor.e().asShortBuffer());
        }
        processor.d();
        processor.a(ByteBuffer.allocateDirect(0));
        out.put(processor.e().asShortBuffer());
        assertTrue(processor.f());
        short[] samples = new short[out.position()];
        out.flip();
        out.get(samples);
        return samples;
    }

    private static int risingZeroCrossings(short[] samples) {
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            if (samples[i - 1] < 0 && samples[i] >= 0) {
                crossings++;
            }
        }
        return crossings;
    }

    @Test
    public void doubleSpeedHalvesToneLengthAndKeepsPitch() throws Exception {
        l processor = new l();
        assertEquals(2f, processor.a(2f), 0);
        assertTrue(processor.a());
        short[] samples = process(processor);
        assertEquals(22050, samples.length, 441);
        assertEquals(441 * samples.length / 44100.0, risingZeroCrossings(samples), 3);
        assertEquals(44100 * 2, processor.i());
        assertEquals(samples.length * 2, processor.j());
    }

    @Test
    public void onlySixteenBitPcmIsAccepted() {
        l processor = new l();
        assertFalse("speed 1 and pitch 1 leave the processor inactive", processor.a());
        try {
            processor.a(44100, 2, 3);
            fail();
        } catch (d.a_2 expected) {
            assertEquals(-1, processor.b());
        }
    }
}
