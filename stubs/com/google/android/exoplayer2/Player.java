/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the player and its event listener. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Only the listener is declared here; ExoPlayer's Player also declares playback controls.
 */
public interface Player {
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onPlaybackParametersChanged(PlaybackParameters parameters);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean loading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }
}
