/*
 * Configures an ad loader for the native unit admob_native_exit and keeps its builder in
 * MyApplicationClass.builder2. It then starts one load, whose result lands in
 * MyApplicationClass.nativeAppInstallAd2.
 */
package com.dalladex.couplephotoframes.Ads;

import android.app.Activity;

import com.dalladex.couplephotoframes.MyApplicationClass;
import com.dalladex.couplephotoframes.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdmobNativeAdClass {
    public AdmobNativeAdClass(Activity activity) {
        MyApplicationClass.builder2 = new AdLoader.Builder(activity, activity.getString(R.string.admob_native_exit))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        MyApplicationClass.nativeAppInstallAd2 = nativeAd;
                    }
                });
        // build() makes a new loader from the stored builder, so each construction overwrites
        // builder2 and sends another request.
        MyApplicationClass.builder2.build().loadAd(new AdRequest.Builder().build());
    }
}
