/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the renderers factory, which hands the context to the player. */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    final Context context;

    /**
     * Ignores the DRM manager and extension mode, both of which ExoPlayer's factory uses.
     */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
    }
}
