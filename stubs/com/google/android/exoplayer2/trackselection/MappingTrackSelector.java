/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the mapping track selector, which keeps what the player found of the tracks. */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /**
     * ExoPlayer has no public setter; it fills this info while selecting tracks.
     */
    public void setCurrentMappedTrackInfo(MappedTrackInfo mappedTrackInfo) {
        this.currentMappedTrackInfo = mappedTrackInfo;
    }

    /** What the player can do with each track type: 0 no tracks, 1 unsupported tracks, 3 playable. */
    public static final class MappedTrackInfo {
        private final int[] supportByTrackType;

        public MappedTrackInfo(int[] supportByTrackType) {
            this.supportByTrackType = supportByTrackType;
        }

        public int getTrackTypeRendererSupport(int trackType) {
            return trackType < supportByTrackType.length ? supportByTrackType[trackType] : 0;
        }
    }
}
