/*
 * Stand-in for the ExoPlayer 2.5 player library, which is not served: changes the speed and the
 * pitch of interleaved 16-bit PCM. The time scale changes by dropping or repeating whole pitch
 * periods, cross-faded so that the wave stays smooth; the pitch then changes by resampling.
 */
package com.google.android.exoplayer2.audio;

import java.nio.ShortBuffer;
import java.util.Arrays;

final class Sonic {
    private final int channels;
    private final int minPeriod;
    private final int maxPeriod;
    private final short[] frame;
    private float speed = 1f;
    private float pitch = 1f;
    private short[] input = new short[0];
    private int inputFrames;
    private short[] stretched = new short[0];
    private int stretchedFrames;
    private short[] output = new short[0];
    private int outputFrames;
    private long framesIn;
    private long framesOut;
    private double resamplePosition;
    private int lastPeriod;

    Sonic(int sampleRateHz, int channelCount) {
        channels = channelCount;
        frame = new short[channelCount];
        minPeriod = Math.max(1, sampleRateHz / 400);
        maxPeriod = Math.max(minPeriod + 1, sampleRateHz / 65);
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /** Takes the input that the buffer holds. */
    void queueInput(ShortBuffer buffer) {
        int frames = buffer.remaining() / channels;
        input = ensure(input, inputFrames + frames);
        buffer.get(input, inputFrames * channels, frames * channels);
        inputFrames += frames;
        process(false);
    }

    /** Writes as much output as the buffer takes. */
    void getOutput(ShortBuffer buffer) {
        int frames = Math.min(buffer.remaining() / channels, outputFrames);
        buffer.put(output, 0, frames * channels);
        outputFrames = remove(output, outputFrames, frames);
    }

    /** The output frames ready. */
    int getSamplesAvailable() {
        return outputFrames;
    }

    /** Ends the input: what is left is scaled as a whole. */
    void queueEndOfStream() {
        process(true);
    }

    private void process(boolean end) {
        double rate = speed / pitch;
        int position = 0;
        if (Math.abs(rate - 1) < 1e-5) {
            copy(0, inputFrames);
            position = inputFrames;
        } else {
            int skip = rate > 1 ? (int) Math.ceil(rate) - 1 : 1;
            int repeat = rate < 1 ? (int) Math.ceil(1 / rate) - 1 : 0;
            // At the end the last period found serves while no more can be searched.
            while (position + (skip + 1) * maxPeriod <= inputFrames || (end && position + (skip + 1) * lastPeriod <= inputFrames)) {
                int period = position + (skip + 1) * maxPeriod <= inputFrames ? findPeriod(position) : lastPeriod;
                lastPeriod = period;
                double wanted = framesIn / rate;
                int consumed = period;
                if (rate > 1 && framesOut >= wanted) {
                    crossFade(position, position + skip * period, period);
                    consumed = (skip + 1) * period;
                } else {
                    copy(position, period);
                    if (rate < 1 && framesOut < wanted) {
                        for (int i = 0; i < repeat; i++) {
                            crossFade(position + period, position, period);
                        }
                        framesOut += (long) repeat * period;
                    }
                }
                position += consumed;
                framesIn += consumed;
                framesOut += period;
            }
            if (end) {
                // The tail is shorter than a step: it is cut, or padded with silence, to its length.
                int left = inputFrames - position;
                int frames = (int) Math.round(left / rate);
                copy(position, Math.min(left, frames));
                int silence = Math.max(0, frames - left);
                stretched = ensure(stretched, stretchedFrames + silence);
                Arrays.fill(stretched, stretchedFrames * channels, (stretchedFrames + silence) * channels, (short) 0);
                stretchedFrames += silence;
                position = inputFrames;
            }
        }
        inputFrames = remove(input, inputFrames, position);

        if (Math.abs(pitch - 1) < 1e-5) {
            output = ensure(output, outputFrames + stretchedFrames);
            System.arraycopy(stretched, 0, output, outputFrames * channels, stretchedFrames * channels);
            outputFrames += stretchedFrames;
            stretchedFrames = 0;
            return;
        }
        while (resamplePosition + 1 < stretchedFrames || (end && resamplePosition < stretchedFrames)) {
            output = ensure(output, outputFrames + 1);
            interpolate(resamplePosition);
            System.arraycopy(frame, 0, output, outputFrames * channels, channels);
            outputFrames++;
            resamplePosition += pitch;
        }
        int used = Math.min((int) resamplePosition, stretchedFrames);
        stretchedFrames = remove(stretched, stretchedFrames, used);
        resamplePosition -= used;
    }

    /** Reads the stretched frame at a fractional place by linear interpolation into frame. */
    private void interpolate(double place) {
        int i = (int) place;
        double fraction = place - i;
        int next = Math.min(i + 1, stretchedFrames - 1);
        for (int c = 0; c < channels; c++) {
            double value = stretched[i * channels + c] * (1 - fraction) + stretched[next * channels + c] * fraction;
            frame[c] = (short) Math.round(value);
        }
    }

    private void copy(int from, int frames) {
        stretched = ensure(stretched, stretchedFrames + frames);
        System.arraycopy(input, from * channels, stretched, stretchedFrames * channels, frames * channels);
        stretchedFrames += frames;
    }

    /** Fades from the frames at fadeOut into the frames at fadeIn. */
    private void crossFade(int fadeOut, int fadeIn, int frames) {
        stretched = ensure(stretched, stretchedFrames + frames);
        for (int i = 0; i < frames; i++) {
            double weight = (double) i / frames;
            for (int c = 0; c < channels; c++) {
                double value = input[(fadeOut + i) * channels + c] * (1 - weight) + input[(fadeIn + i) * channels + c] * weight;
                stretched[(stretchedFrames + i) * channels + c] = (short) Math.round(value);
            }
        }
        stretchedFrames += frames;
    }

    /** The pitch period at a place: the shift at which the wave differs least from itself. */
    private int findPeriod(int from) {
        int best = minPeriod;
        long bestDifference = Long.MAX_VALUE;
        for (int period = minPeriod; period <= maxPeriod; period++) {
            long difference = 0;
            for (int i = 0; i < maxPeriod; i++) {
                difference += Math.abs(mono(from + i) - mono(from + i + period));
            }
            if (difference < bestDifference) {
                bestDifference = difference;
                best = period;
            }
        }
        return best;
    }

    private int mono(int frame) {
        int sum = 0;
        for (int c = 0; c < channels; c++) {
            sum += input[frame * channels + c];
        }
        return sum;
    }

    private short[] ensure(short[] samples, int frames) {
        return samples.length >= frames * channels ? samples : Arrays.copyOf(samples, Math.max(frames * channels, samples.length * 2));
    }

    private int remove(short[] samples, int frames, int removed) {
        System.arraycopy(samples, removed * channels, samples, 0, (frames - removed) * channels);
        return frames - removed;
    }
}
