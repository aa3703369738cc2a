/*
 * Keeps the control bar in step with a SimpleExoPlayer. The view registers itself as the player's
 * listener, and every state, parameter or discontinuity event calls update(), which redraws the
 * play/pause label and the frame counter. While playing, update() reposts itself every 100 ms
 * through progressUpdater. Each call first cancels any pending repost, so only one stays queued.
 * The frame buttons and media keys seek from the current position: forward by the fast-forward
 * increment and back by the frame interval, both set by the owner. The counter is position times
 * framesPerMs, so setFrameRate and setTotalFrames must be called for it to read correctly.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.frame.player.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * The playback controls: play/pause, previous and next frame, the frame number out of the total,
 * the export button and the speed spinner.
 */
public class PlaybackControlView extends FrameLayout implements Player.EventListener {

    /** Told when the controls show or hide. */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final View previousFrame;
    private final View nextFrame;
    private final TextView playPause;
    private final TextView frameNumber;
    /**
     * Posted on this view, so it runs on the UI thread, and it stops once update() finds the
     * player not playing.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    /**
     * Null until setPlayer(). Every action checks for null and does nothing then.
     */
    private SimpleExoPlayer player;
    private VisibilityListener visibilityListener;
    /**
     * Zero until set, and then next frame seeks to the current position.
     */
    private int fastForwardMs;
    private double framesInterval;
    /**
     * Frames per millisecond. At 30 fps this is 0.03, so a position of 1000 ms shows frame 30.
     */
    private double framesPerMs;
    private long totalFrames;

    public PlaybackControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
        previousFrame = findViewById(R.id.exo_prev_frame);
        nextFrame = findViewById(R.id.exo_next_frame);
        playPause = findViewById(R.id.exo_play_pause);
        frameNumber = findViewById(R.id.exo_frame_number);
        previousFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                previousFrame();
            }
        });
        nextFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFrame();
            }
        });
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        if (player != null) {
            player.addListener(this);
        }
        // Redraws at once, so the labels match the new player, or the idle state when player is
        // null.
        update();
    }

    void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
    }

    /** The time between two frames, which previous frame steps back. */
    public void setFramesInterval(double millis) {
        this.framesInterval = millis;
    }

    public void setFrameRate(double framesPerMs) {
        this.framesPerMs = framesPerMs;
        update();
    }

    public void setTotalFrames(long totalFrames) {
        this.totalFrames = totalFrames;
        update();
    }

    public void setDisabledFrameFunctions(boolean disabled) {
        previousFrame.setEnabled(!disabled);
        nextFrame.setEnabled(!disabled);
        // GONE removes the counter from the layout, not just from view.
        frameNumber.setVisibility(disabled ? GONE : VISIBLE);
    }

    void toggleVisibility() {
        // Only the listener is told, and the player is not affected.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(getVisibility());
        }
    }

    /** Handles the media keys: play/pause, fast-forward (next frame) and rewind (previous frame). */
    boolean dispatchMediaKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Other keys, and any key when there is no player, go on to the normal dispatch.
        if (player == null || (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                && keyCode != KeyEvent.KEYCODE_MEDIA_REWIND)) {
            return false;
        }
        // Acts on key down only, but the key up of a handled key is still consumed, so it does not
        // reach other views.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePlayback();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                nextFrame();
            } else {
                previousFrame();
            }
        }
        return true;
    }

    private void togglePlayback() {
        if (player != null) {
            // Flips only the wish to play. The label changes when the player reports the change
            // through onPlayerStateChanged.
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }

    private void nextFrame() {
        // A disabled button also blocks the fast-forward key, because both paths come through
        // here.
        if (player != null && nextFrame.isEnabled()) {
            player.seekTo(player.getCurrentWindowIndex(), player.getCurrentPosition() + fastForwardMs);
        }
    }

    private void previousFrame() {
        if (player != null && previousFrame.isEnabled()) {
            // Clamped at 0. The interval is cast to long, so 33.3 ms steps back 33 ms.
            player.seekTo(player.getCurrentWindowIndex(), Math.max(0, player.getCurrentPosition() - (long) framesInterval));
        }
    }

    private void update() {
        removeCallbacks(progressUpdater);
        // Counts as playing only when play is wanted and the state is 3. In every other state the
        // label reads play and no refresh is scheduled.
        boolean playing = player != null && player.getPlayWhenReady() && player.getPlaybackState() == 3;
        playPause.setText(playing ? R.string.pause : R.string.play);
        // Rounded: 1016 ms at 0.03 frames per ms gives 30.48, shown as 30.
        long frame = player == null ? 0 : Math.round(player.getCurrentPosition() * framesPerMs);
        frameNumber.setText(frame + " / " + totalFrames);
        if (playing) {
            postDelayed(progressUpdater, 100);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        update();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        update();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onPositionDiscontinuity() {
        update();
    }
}
