package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which is not served: offline, no ads are fetched or shown; an ad request. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
