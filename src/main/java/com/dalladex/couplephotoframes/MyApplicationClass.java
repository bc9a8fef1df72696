/*
 * Holds the process-wide static slots that the ad loaders fill and the screens read, so loaded ads
 * outlive the activity that started loading them.
 */
package com.dalladex.couplephotoframes;

import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Only static fields: the class keeps no instance state of its own.
 */
public class MyApplicationClass extends Application {
    /**
     * Process-wide static reference; starts null and nothing here assigns it.
     */
    public static StickerTextActivity img_effect = null;
    /**
     * Loaded by RewardVideoAdSave and RewardVideoAdShare; the share screen shows them and clears
     * each after it has shown once.
     */
    public static RewardedAd rewardedAdSave, rewardedAdShare;
    /**
     * The native ad that AdmobNativeAdClass loaded through builder2, shown on the editor's exit
     * layout.
     */
    public static NativeAd nativeAppInstallAd2;
    /**
     * Written by AdmobNativeAdClass, which builds its loader from it straight away.
     */
    public static AdLoader.Builder builder2;
    /**
     * Which screen the user last came through: "share_screen" or "main_activity".
     */
    public static String entered_share_activity;
}
