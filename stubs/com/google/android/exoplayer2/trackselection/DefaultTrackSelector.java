/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the default track selector. */
package com.google.android.exoplayer2.trackselection;

/**
 * The factory argument is ignored.
 */
public final class DefaultTrackSelector extends MappingTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
