/*
 * Stand-in for the ExoPlayer 2.5 player library, which is not served: a plain player engine. It
 * reads the tracks and the duration of its source with MediaExtractor and moves the position with
 * the clock at the current speed; it decodes and draws nothing. States: 1 idle, 3 ready, 4 ended.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.a.l;
import com.google.android.exoplayer2.g.d;
import com.google.android.exoplayer2.g.f;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.i.c;
import com.google.android.exoplayer2.i.e;
import com.google.android.exoplayer2.i.g;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class w implements r {
    private final Context context;
    private final c trackSelector;
    private final List<r.a_2> listeners = new CopyOnWriteArrayList<>();
    private final l speedProcessor = new l();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private boolean playWhenReady;
    private int state = 1;
    private long durationMs = -1;
    private long positionMs;
    private long positionTime;
    private float speed = 1f;

    w(Context context, c trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
    }

    public void a(r.a_2 listener) {
        listeners.add(listener);
    }

    public void a(boolean playWhenReady) {
        rebase();
        this.playWhenReady = playWhenReady;
        for (r.a_2 listener : listeners) {
            listener.a(playWhenReady, state);
        }
        update();
    }

    public boolean b() {
        return playWhenReady;
    }

    /** The playback state. */
    public int c() {
        return state;
    }

    public int e() {
        return 0;
    }

    public long g() {
        if (state != 3 || !playWhenReady) {
            return positionMs;
        }
        long moved = (long) ((SystemClock.elapsedRealtime() - positionTime) * speed);
        return Math.min(durationMs, positionMs + moved);
    }

    public long j() {
        return g();
    }

    public void a(int windowIndex, long positionMs) {
        this.positionMs = Math.max(0, durationMs < 0 ? positionMs : Math.min(positionMs, durationMs));
        positionTime = SystemClock.elapsedRealtime();
        for (r.a_2 listener : listeners) {
            listener.f();
        }
        update();
    }

    public void a(q parameters) {
        rebase();
        speed = speedProcessor.a(parameters.a);
        float pitch = speedProcessor.b(parameters.b);
        q applied = new q(speed, pitch);
        for (r.a_2 listener : listeners) {
            listener.a(applied);
        }
        update();
    }

    public void a(f mediaSource, boolean resetPosition, boolean resetState) {
        MediaExtractor extractor = new MediaExtractor();
        int[] support = new int[3];
        long durationUs = 0;
        try {
            extractor.setDataSource(context, ((d) mediaSource).a, null);
            MediaCodecList codecs = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                int type = mime.startsWith("video/") ? 2 : mime.startsWith("audio/") ? 1 : 0;
                if (type != 0) {
                    support[type] = codecs.findDecoderForFormat(format) != null ? 3 : Math.max(support[type], 1);
                }
            }
        } catch (IOException ex) {
            for (r.a_2 listener : listeners) {
                listener.a(new e_2(0, ex));
            }
            return;
        } finally {
            extractor.release();
        }
        durationMs = durationUs / 1000;
        positionMs = resetPosition ? 0 : Math.min(positionMs, durationMs);
        positionTime = SystemClock.elapsedRealtime();
        state = 3;
        for (r.a_2 listener : listeners) {
            listener.a(new x(), null);
        }
        trackSelector.a(new e.a_2(support));
        m trackGroups = new m();
        for (r.a_2 listener : listeners) {
            listener.a(trackGroups, new g());
            listener.a(playWhenReady, state);
        }
        update();
    }

    public void d() {
        handler.removeCallbacks(updater);
        rebase();
        state = 1;
        listeners.clear();
    }

    private void rebase() {
        positionMs = g();
        positionTime = SystemClock.elapsedRealtime();
    }

    /** Moves between ready and ended, and wakes up when playing reaches the end. */
    private void update() {
        handler.removeCallbacks(updater);
        if (state == 1) {
            return;
        }
        rebase();
        int newState = positionMs >= durationMs ? 4 : 3;
        if (newState != state) {
            state = newState;
            for (r.a_2 listener : listeners) {
                listener.a(playWhenReady, state);
            }
        }
        if (state == 3 && playWhenReady) {
            handler.postDelayed(updater, (long) Math.ceil((durationMs - positionMs) / speed));
        }
    }
}
