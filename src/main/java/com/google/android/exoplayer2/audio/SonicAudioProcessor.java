/*
 * Passes audio through a Sonic instance that changes its speed and pitch, following the
 * AudioProcessor life cycle. configure() records the format, and flush() creates a fresh Sonic
 * with the current factors. queueInput() feeds in samples and collects whatever output is ready,
 * and getOutput() hands that output over. setSpeed() and setPitch() take effect only at the next
 * flush(), because only flush() reads them. reset() drops the Sonic and returns to the
 * unconfigured state, so configure() and flush() must run before input is queued again.
 */
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/** An {@link AudioProcessor} that uses a {@link Sonic} to modify the speed/pitch of audio. */
public final class SonicAudioProcessor implements AudioProcessor {

  /**
   * Null until the first flush() and again after reset(). queueInput() and queueEndOfStream() need
   * it set.
   */
  private Sonic sonic;
  /**
   * Holds either EMPTY_BUFFER or buffer itself, so handed-out output shares memory with the next
   * write. The caller must drain it before the next queueInput() clears and overwrites buffer.
   */
  private ByteBuffer outputBuffer;

  private float speed = 1.0f;
  private float pitch = 1.0f;

  private int channelCount = -1;
  private int sampleRateHz = -1;

  private long inputBytes;
  private long outputBytes;

  /**
   * Reusable output storage. shortBuffer views the same memory, so Sonic can write shorts straight
   * into it.
   */
  private ByteBuffer buffer = EMPTY_BUFFER;
  private ShortBuffer shortBuffer = buffer.asShortBuffer();
  private boolean inputEnded;

  public SonicAudioProcessor() {
    outputBuffer = EMPTY_BUFFER;
  }

  /**
   * Sets the speed adjustment factor.
   *
   * @param speed The speed adjustment factor.
   * @return The speed after clamping.
   */
  public float setSpeed(float speed) {
    // For example, 10 becomes 8 and 0 becomes 0.1.
    this.speed = Util.constrainValue(speed, 0.1f, 8.0f);
    return this.speed;
  }

  /**
   * Sets the pitch adjustment factor.
   *
   * @param pitch The pitch adjustment factor.
   * @return The pitch after clamping.
   */
  public float setPitch(float pitch) {
    this.pitch = Util.constrainValue(pitch, 0.1f, 8.0f);
    return this.pitch;
  }

  @Override
  public boolean configure(int sampleRateHz, int channelCount, int encoding)
      throws UnhandledFormatException {
    // Only encoding 2 is accepted; any other encoding throws.
    if (encoding != 2) {
      throw new UnhandledFormatException(sampleRateHz, channelCount, encoding);
    }
    // Returns false when the sample rate and channel count are unchanged.
    if (this.sampleRateHz == sampleRateHz && this.channelCount == channelCount) {
      return false;
    }
    this.sampleRateHz = sampleRateHz;
    this.channelCount = channelCount;
    return true;
  }

  @Override
  public boolean isActive() {
    // Active when either factor differs from 1 by at least 0.01, so 1.005 counts as inactive.
    return Math.abs(speed - 1.0f) >= 0.01f || Math.abs(pitch - 1.0f) >= 0.01f;
  }

  @Override
  public int getOutputChannelCount() {
    // Equal to the input channel count, and -1 while unconfigured.
    return channelCount;
  }

  @Override
  public int getOutputEncoding() {
    // Output always uses encoding 2, the only accepted input.
    return 2;
  }

  @Override
  public void queueEndOfStream() {
    sonic.queueEndOfStream();
    inputEnded = true;
  }

  @Override
  public ByteBuffer getOutput() {
    // Pending output is handed over once. Later calls return the empty buffer until more output is
    // produced.
    ByteBuffer outputBuffer = this.outputBuffer;
    this.outputBuffer = EMPTY_BUFFER;
    return outputBuffer;
  }

  @Override
  public boolean isEnded() {
    // Finished once queueEndOfStream() has run and sonic is null or has no samples left.
    return inputEnded && (sonic == null || sonic.getSamplesAvailable() == 0);
  }

  @Override
  public void flush() {
    // Uses the rate and channel count from configure, so configuration must come first.
    sonic = new Sonic(sampleRateHz, channelCount);
    sonic.setSpeed(speed);
    sonic.setPitch(pitch);
    outputBuffer = EMPTY_BUFFER;
    inputBytes = 0;
    outputBytes = 0;
    // Clears the end flag, so isEnded() stays false until the next queueEndOfStream().
    inputEnded = false;
  }

  @Override
  public void reset() {
    sonic = null;
    buffer = EMPTY_BUFFER;
    shortBuffer = buffer.asShortBuffer();
    outputBuffer = EMPTY_BUFFER;
    // -1 marks the processor as unconfigured again.
    channelCount = -1;
    sampleRateHz = -1;
    inputBytes = 0;
    outputBytes = 0;
    inputEnded = false;
  }

  /**
   * Returns the number of bytes input since the last call to {@link #flush()}, before speed
   * adjustment.
   */
  public long getInputByteCount() {
    return inputBytes;
  }

  /**
   * Returns the number of bytes output since the last call to {@link #flush()}, after
   * adjusting has been applied.
   */
  public long getOutputByteCount() {
    return outputBytes;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    if (inputBuffer.hasRemaining()) {
      // The short view starts at the current position and uses the input buffer's byte order, so
      // only the unconsumed part is queued.
      ShortBuffer shortBuffer = inputBuffer.asShortBuffer();
      int bytesRead = inputBuffer.remaining();
      // All remaining bytes are counted and the position is moved past them, so the caller sees
      // the buffer fully consumed.
      inputBytes += bytesRead;
      sonic.queueInput(shortBuffer);
      ((Buffer) inputBuffer).position(inputBuffer.position() + bytesRead);
    }

    // Two bytes per short and channel. For example, 512 samples available with 2 channels give
    // 2048 bytes.
    int bytesAvailable = sonic.getSamplesAvailable() * channelCount * 2;
    if (bytesAvailable > 0) {
      if (buffer.capacity() < bytesAvailable) {
        // The buffer only ever grows. shortBuffer is recreated because it views buffer.
        buffer = ByteBuffer.allocateDirect(bytesAvailable).order(ByteOrder.nativeOrder());
        shortBuffer = buffer.asShortBuffer();
      } else {
        ((Buffer) buffer).clear();
        ((Buffer) shortBuffer).clear();
      }
      // Sonic writes into shortBuffer, which fills buffer's memory from the start.
      sonic.getOutput(shortBuffer);
      outputBytes += bytesAvailable;
      ((Buffer) buffer).limit(bytesAvailable);
      // The limit set above marks the valid bytes, because the buffer may be larger from an
      // earlier call. A 4096-byte buffer with 2048 new bytes ends at 2048.
      outputBuffer = buffer;
    }
  }
}
