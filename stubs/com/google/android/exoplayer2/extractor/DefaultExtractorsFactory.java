/* Stand-in for the ExoPlayer 2.5 player library, which is not served: the default extractors factory. */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
