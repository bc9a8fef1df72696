/*
 * Starts loading a rewarded ad for the unit admob_rewarded_save and, on success, stores it in
 * MyApplicationClass.rewardedAdSave.
 */
package com.dalladex.couplephotoframes.Ads;

import android.app.Activity;

import com.dalladex.couplephotoframes.MyApplicationClass;
import com.dalladex.couplephotoframes.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardVideoAdSave {
    public RewardVideoAdSave(Activity activity) {
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded_save), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Replaces any ad already held there; a failed load changes nothing.
                        MyApplicationClass.rewardedAdSave = rewardedAd;
                    }
                });
    }
}
