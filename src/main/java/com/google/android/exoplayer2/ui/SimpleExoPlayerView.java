package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.w;

/** Shows a player and its controls; a tap shows or hides the controls. */
public class SimpleExoPlayerView extends FrameLayout {
    private final a_2 controller;
    private w player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        controller = new a_2(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayer(w player) {
        this.player = player;
        controller.setPlayer(player);
    }

    public w getPlayer() {
        return player;
    }

    public a_2 getPlaybackControlView() {
        return controller;
    }

    public void setControllerVisibilityListener(a_2.c listener) {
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
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return controller.dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
