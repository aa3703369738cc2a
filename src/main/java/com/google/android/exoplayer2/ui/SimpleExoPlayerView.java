/*
 * Hosts one PlaybackControlView along the bottom and passes the player and settings on to it,
 * keeping its own reference only for getPlayer(). It consumes every touch gesture, and each first
 * down toggles the controls. Key events go to the controls first, so media keys step frames or
 * toggle playback before normal dispatch.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Shows a player and its controls; a tap shows or hides the controls. */
public class SimpleExoPlayerView extends FrameLayout {
    private final PlaybackControlView controller;
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so that key events, media keys included, can reach dispatchKeyEvent.
        setFocusable(true);
        controller = new PlaybackControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        controller.setPlayer(player);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public PlaybackControlView getPlaybackControlView() {
        return controller;
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        controller.setFastForwardIncrementMs(fastForwardMs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            controller.toggleVisibility();
        }
        // Returning true for every action keeps the rest of the gesture coming here and stops it
        // from reaching views behind.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return controller.dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
