/* Stand-in for the Google Mobile Ads SDK, which is not served: offline, no ads are fetched or shown; starting it does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
