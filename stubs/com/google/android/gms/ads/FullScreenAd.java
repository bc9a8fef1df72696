// Stand-in for the Google Mobile Ads SDK (no network; ads load locally).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's rewarded and interstitial ads share: their content callback, and showing
 * once.
 */
public abstract class FullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // Posts shown, the reward, then dismissed; each reads the callback when it runs, so a callback
    // set right after show() is the one used. A second show fails.
    protected void show(Runnable reward) {
        if (shown) {
            handler.post(() -> callback.onAdFailedToShowFullScreenContent(
                    new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads")));
            return;
        }
        shown = true;
        handler.post(() -> callback.onAdShowedFullScreenContent());
        handler.post(reward);
        // No ad is drawn, so dismissal follows at once; the SDK reports it only when the user
        // closes the ad.
        handler.post(() -> callback.onAdDismissedFullScreenContent());
    }
}
