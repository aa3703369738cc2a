package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.frame.player.R;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.i.g;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;

/**
 * The playback controls: play/pause, previous and next frame, the frame number out of the total,
 * the export button and the speed spinner.
 */
public class a_2 extends FrameLayout implements r.a_2 {

    /** Told when the controls show or hide. */
    public interface c {
        void c(int visibility);
    }

    private final View previousFrame;
    private final View nextFrame;
    private final TextView playPause;
    private final TextView frameNumber;
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private w player;
    private c visibilityListener;
    private int fastForwardMs;
    private double framesInterval;
    private double framesPerMs;
    private long totalFrames;

    public a_2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
        previousFrame = findViewById(R.id.exo_prev_frame);
        nextFrame = findViewById(R.id.exo_next_frame);
        playPause = (TextView) findViewById(R.id.exo_play_pause);
        frameNumber = (TextView) findViewById(R.id.exo_frame_number);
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

    public void setPlayer(w player) {
        this.player = player;
        if (player != null) {
            player.a(this);
        }
        update();
    }

    void setVisibilityListener(c listener) {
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
        frameNumber.setVisibility(disabled ? GONE : VISIBLE);
    }

    void toggleVisibility() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.c(getVisibility());
        }
    }

    /** Handles the media keys: play/pause, fast-forward (next frame) and rewind (previous frame). */
    boolean dispatchMediaKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (player == null || (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                && keyCode != KeyEvent.KEYCODE_MEDIA_REWIND)) {
            return false;
        }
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
            player.a(!player.b());
        }
    }

    private void nextFrame() {
        if (player != null && nextFrame.isEnabled()) {
            player.a(player.e(), player.g() + fastForwardMs);
        }
    }

    private void previousFrame() {
        if (player != null && previousFrame.isEnabled()) {
            player.a(player.e(), Math.max(0, player.g() - (long) framesInterval));
        }
    }

    private void update() {
        removeCallbacks(progressUpdater);
        boolean playing = player != null && player.b() && player.c() == 3;
        playPause.setText(playing ? R.string.pause : R.string.play);
        long frame = player == null ? 0 : Math.round(player.g() * framesPerMs);
        frameNumber.setText(frame + " / " + totalFrames);
        if (playing) {
            postDelayed(progressUpdater, 100);
        }
    }

    @Override
    public void a(x timeline, Object manifest) {
    }

    @Override
    public void a(q parameters) {
        update();
    }

    @Override
    public void a(m trackGroups, g trackSelections) {
    }

    @Override
    public void a(boolean loading) {
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        update();
    }

    @Override
    public void a(int repeatMode) {
    }

    @Override
    public void a(e_2 error) {
    }

    @Override
    public void f() {
        update();
    }
}
