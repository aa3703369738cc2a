/*
 * Feeds one second of a synthetic 441 Hz tone through ExoPlayer's Sonic processor in the test's
 * own package. It then checks that double speed halves the output length while the tone's
 * frequency, measured by counting rising zero crossings, stays the same. A second test checks that
 * a non-16-bit encoding is rejected. process() covers the whole call order: configure, flush,
 * queueInput with getOutput per piece, then queueEndOfStream and a final drain.
 */
package com.google.android.exoplayer2.audio;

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
    private static short[] process(SonicAudioProcessor processor) throws Exception {
        // configure takes sample rate, channel count and encoding; encoding 2 is 16-bit PCM, and a
        // true result means the format changed and flush is needed.
        assertTrue(processor.configure(44100, 1, 2));
        processor.flush();
        // Holds 88200 samples (two seconds), well above the roughly 22050 expected at double
        // speed.
        ShortBuffer out = ShortBuffer.allocate(88200);
        ByteBuffer in = ByteBuffer.allocateDirect(4096).order(ByteOrder.nativeOrder());
        // n advances inside the inner loop; each 4096-byte piece holds 2048 samples, so 44100 = 21
        // * 2048 + 1092 gives 21 full pieces and a short last one.
        for (int n = 0; n < 44100; ) {
            in.clear();
            while (in.hasRemaining() && n < 44100) {
                in.putShort((short) (10000 * Math.sin(2 * Math.PI * 441 * n++ / 44100)));
            }
            in.flip();
            processor.queueInput(in);
            // The processor must take each input buffer whole.
            assertFalse(in.hasRemaining());
            out.put(processor.getOutput().asShortBuffer());
        }
        processor.queueEndOfStream();
        processor.queueInput(ByteBuffer.allocateDirect(0));
        out.put(processor.getOutput().asShortBuffer());
        assertTrue(processor.isEnded());
        short[] samples = new short[out.position()];
        out.flip();
        out.get(samples);
        return samples;
    }

    /**
     * A 441 Hz sine crosses upward once per period, so the count over N samples at 44.1 kHz should
     * be near 441 * N / 44100.
     */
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
        SonicAudioProcessor processor = new SonicAudioProcessor();
        assertEquals(2f, processor.setSpeed(2f), 0);
        assertTrue(processor.isActive());
        short[] samples = process(processor);
        // Half of 44100 samples is 22050; the tolerance of 441 samples is 10 ms.
        assertEquals(22050, samples.length, 441);
        // Pitch is kept: 22050 samples should still hold about 441 * 22050 / 44100 = 220.5 rising
        // crossings.
        assertEquals(441 * samples.length / 44100.0, risingZeroCrossings(samples), 3);
        // Input counts bytes: 44100 samples of 2 bytes each.
        assertEquals(44100 * 2, processor.getInputByteCount());
        assertEquals(samples.length * 2, processor.getOutputByteCount());
    }

    @Test
    public void onlySixteenBitPcmIsAccepted() {
        SonicAudioProcessor processor = new SonicAudioProcessor();
        assertFalse("speed 1 and pitch 1 leave the processor inactive", processor.isActive());
        try {
            // Encoding 3 (8-bit PCM) is rejected with UnhandledFormatException, and the output
            // channel count stays at -1.
            processor.configure(44100, 2, 3);
            fail();
        } catch (AudioProcessor.UnhandledFormatException expected) {
            assertEquals(-1, processor.getOutputChannelCount());
        }
    }
}
