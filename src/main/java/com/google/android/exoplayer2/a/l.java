package com.google.android.exoplayer2.a;

import com.google.android.exoplayer2.k.v;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/** An {@link d} that uses a {@link k} to modify the speed/pitch of audio. */
public final class l implements d {

  private k d;
  private ByteBuffer i;

  private float e = 1.0f;
  private float f = 1.0f;

  private int b = -1;
  private int c = -1;

  private long j;
  private long k;

  private ByteBuffer g = a;
  private ShortBuffer h = g.asShortBuffer();
  private boolean l;

  public l() {
    i = a;
  }

  /**
   * Sets the speed adjustment factor.
   *
   * @param speed The speed adjustment factor.
   * @return The speed after clamping.
   */
  public float a(float speed) {
    e = v.a(speed, 0.1f, 8.0f);
    return e;
  }

  /**
   * Sets the pitch adjustment factor.
   *
   * @param pitch The pitch adjustment factor.
   * @return The pitch after clamping.
   */
  public float b(float pitch) {
    f = v.a(pitch, 0.1f, 8.0f);
    return f;
  }

  @Override
  public boolean a(int sampleRateHz, int channelCount, int encoding)
      throws d.a_2 {
    // Only encoding 2 is accepted; any other encoding throws.
    if (encoding != 2) {
      throw new d.a_2(sampleRateHz, channelCount, encoding);
    }
    // Returns false when the sample rate and channel count are unchanged.
    if (c == sampleRateHz && b == channelCount) {
      return false;
    }
    c = sampleRateHz;
    b = channelCount;
    return true;
  }

  @Override
  public boolean a() {
    // Active when either factor differs from 1 by at least 0.01, so 1.005 counts as inactive.
    return Math.abs(e - 1.0f) >= 0.01f || Math.abs(f - 1.0f) >= 0.01f;
  }

  @Override
  public int b() {
    return b;
  }

  @Override
  public int c() {
    // Output always uses encoding 2, the only accepted input.
    return 2;
  }

  @Override
  public void d() {
    d.a();
    l = true;
  }

  @Override
  public ByteBuffer e() {
    // Pending output is handed over once. Later calls return the empty buffer until more output is
    // produced.
    ByteBuffer output = i;
    i = a;
    return output;
  }

  @Override
  public boolean f() {
    // Finished once d() has run and d is null or d.b() returns 0.
    return l && (d == null || d.b() == 0);
  }

  @Override
  public void g() {
    // Uses the rate and channel count from a(int, int, int), so configuration must come first.
    d = new k(c, b);
    d.a(e);
    d.b(f);
    i = a;
    j = 0;
    k = 0;
    l = false;
  }

  @Override
  public void h() {
    d = null;
    g = a;
    h = g.asShortBuffer();
    i = a;
    // -1 marks the processor as unconfigured again.
    b = -1;
    c = -1;
    j = 0;
    k = 0;
    l = false;
  }

  /**
   * Returns the number of bytes input since the last call to {@link #g()}, before speed
   * adjustment.
   */
  public long i() {
    return j;
  }

  /**
   * Returns the number of bytes output since the last call to {@link #g()}, after
   * adjusting has been applied.
   */
  public long j() {
    return k;
  }

  @Override
  public void a(ByteBuffer buffer) {
    if (buffer.hasRemaining()) {
      ShortBuffer shortBuffer = buffer.asShortBuffer();
      int bytesRead = buffer.remaining();
      // All remaining bytes are counted and the position is moved past them, so the caller sees
      // the buffer fully consumed.
      j += bytesRead;
      d.a(shortBuffer);
      ((Buffer) buffer).position(buffer.position() + bytesRead);
    }

    // Two bytes per short and channel. For example, 512 from d.b() with 2 channels gives 2048
    // bytes.
    int bytesAvailable = d.b() * b * 2;
    if (bytesAvailable > 0) {
      if (g.capacity() < bytesAvailable) {
        // The buffer only ever grows. h is recreated because it views g.
        g = ByteBuffer.allocateDirect(bytesAvailable).order(ByteOrder.nativeOrder());
        h = g.asShortBuffer();
      } else {
        ((Buffer) g).clear();
        ((Buffer) h).clear();
      }
      d.b(h);
      k += bytesAvailable;
      ((Buffer) g).limit(bytesAvailable);
      i = g;
    }
  }
}
