// Stand-in for the Google Mobile Ads SDK (no network; ads load locally).
package com.google.android.gms.ads.nativead;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;

    /**
     * Text only and directly constructible, unlike the SDK's abstract NativeAd with image assets.
     */
    public NativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    // Nothing to release: the ad holds only text.
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
