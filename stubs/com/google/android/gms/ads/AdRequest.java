// Stand-in for the Google Mobile Ads SDK (no network; ads load locally).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Has no targeting setters, unlike the SDK's builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
