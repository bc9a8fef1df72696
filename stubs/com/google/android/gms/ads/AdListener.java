// Stand-in for the Google Mobile Ads SDK (no network; ads load locally).
package com.google.android.gms.ads;

/**
 * Only onAdFailedToLoad exists here; the SDK's listener also has onAdLoaded, onAdClicked and other
 * callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
