// Stand-in for the Google Mobile Ads SDK (no network; ads load locally).
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad grants; the app only needs to be told that one was earned.
 */
public class RewardItem {
    /**
     * Unlike the SDK's RewardItem, it has no amount or type.
     */
    RewardItem() {
    }
}
