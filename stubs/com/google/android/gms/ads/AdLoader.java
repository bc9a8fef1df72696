// Stand-in for the Google Mobile Ads SDK (no network; ads load locally).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;
    private boolean loading;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * Ignores the request and never fails: it always posts one fixed test NativeAd to the main
     * looper.
     */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Cleared before the listener runs, so the listener sees the load as finished.
            loading = false;
            listener.onNativeAdLoaded(new NativeAd("Test Ad", "Test native ad for ad unit " + adUnitId, "Install"));
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        // Loads never fail here, so the listener is not kept.
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        /**
         * The options are dropped, whereas the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, listener);
        }
    }
}
