/*
 * Builds a new VideoPlayer from a Context and an Activity on each createPlayer call.
 */
package com.frame.player.di.module;

import android.app.Activity;
import android.content.Context;

import com.frame.player.playback.VideoPlayer;

/**
 * Module that creates the video player.
 */

public class PlayerModule {
    public VideoPlayer createPlayer(Context context, Activity activity) {
        return new VideoPlayer(context, activity);
    }
}
