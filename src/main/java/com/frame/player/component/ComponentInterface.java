/*
 * Exposes the video player that a component provides to callers.
 */
package com.frame.player.component;

import com.frame.player.playback.VideoPlayer;

public interface ComponentInterface {
    VideoPlayer getPlayerManager();
}
