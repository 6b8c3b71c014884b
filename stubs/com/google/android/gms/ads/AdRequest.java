// Stand-in for Google Play services ads' AdRequest (not served here): an empty request, built
// with AdRequest.Builder, that carries nothing to any ad network.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /**
     * No test devices or keywords here.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
