/*
 * Starts loading one interstitial for the ad unit in the string resource admob_interstitial_share.
 * When loading succeeds, it publishes the ad through a static field that screens read later.
 */
package com.dalladex.couplephotoframes.Ads;

import android.app.Activity;

import com.dalladex.couplephotoframes.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobFullScreenAd2 {
    /**
     * The loaded interstitial; null until the first load finishes.
     */
    public static InterstitialAd interstitialAd_admob_share;

    public AdmobFullScreenAd2(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial_share), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // A failed load leaves the field unchanged, so it may still hold an
                        // earlier ad or null.
                        interstitialAd_admob_share = interstitialAd;
                    }
                });
    }
}
