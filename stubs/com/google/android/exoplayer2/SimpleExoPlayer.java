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

import com.google.android.exoplayer2.audio.SonicAudioProcessor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ExoPlayer, whose prepare returns at once and reports to listeners later on the app
 * thread, this player reads the source and calls every listener before prepare returns, and it
 * never passes through the buffering state 2.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final DefaultTrackSelector trackSelector;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final SonicAudioProcessor speedProcessor = new SonicAudioProcessor();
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

    SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        rebase();
        this.playWhenReady = playWhenReady;
        // ExoPlayer tells listeners only when the flag changes; here they are told on every call,
        // even with the same value.
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        update();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** The playback state. */
    public int getPlaybackState() {
        return state;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getCurrentPosition() {
        if (state != 3 || !playWhenReady) {
            return positionMs;
        }
        long moved = (long) ((SystemClock.elapsedRealtime() - positionTime) * speed);
        return Math.min(durationMs, positionMs + moved);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    /**
     * The window index is ignored here, where ExoPlayer throws IllegalSeekPositionException for an
     * index outside the timeline.
     */
    public void seekTo(int windowIndex, long positionMs) {
        this.positionMs = Math.max(0, durationMs < 0 ? positionMs : Math.min(positionMs, durationMs));
        positionTime = SystemClock.elapsedRealtime();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
        update();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        rebase();
        speed = speedProcessor.setSpeed(parameters.speed);
        float pitch = speedProcessor.setPitch(parameters.pitch);
        PlaybackParameters applied = new PlaybackParameters(speed, pitch);
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(applied);
        }
        update();
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        MediaExtractor extractor = new MediaExtractor();
        int[] support = new int[3];
        long durationUs = 0;
        try {
            extractor.setDataSource(context, ((ExtractorMediaSource) mediaSource).uri, null);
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
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(new ExoPlaybackException(0, ex));
            }
            return;
        } finally {
            extractor.release();
        }
        durationMs = durationUs / 1000;
        positionMs = resetPosition ? 0 : Math.min(positionMs, durationMs);
        positionTime = SystemClock.elapsedRealtime();
        state = 3;
        for (Player.EventListener listener : listeners) {
            // ExoPlayer passes a timeline that holds the source's window and period; this Timeline
            // holds neither.
            listener.onTimelineChanged(new Timeline(), null);
        }
        trackSelector.setCurrentMappedTrackInfo(new MappingTrackSelector.MappedTrackInfo(support));
        // ExoPlayer hands listeners the source's track groups; here the array is always empty, and
        // what was found of the tracks shows only in the mapped track info.
        TrackGroupArray trackGroups = new TrackGroupArray();
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, new TrackSelectionArray());
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        update();
    }

    public void release() {
        handler.removeCallbacks(updater);
        rebase();
        state = 1;
        listeners.clear();
    }

    private void rebase() {
        positionMs = getCurrentPosition();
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
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
        if (state == 3 && playWhenReady) {
            handler.postDelayed(updater, (long) Math.ceil((durationMs - positionMs) / speed));
        }
    }
}
