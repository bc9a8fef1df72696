/*
 * Binds a loaded native ad's headline, body and call-to-action text into the matching child views
 * of a NativeAdView.
 */
package com.dalladex.couplephotoframes.Ads;

import android.widget.Button;
import android.widget.TextView;

import com.dalladex.couplephotoframes.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class PopulateUnifiedNativeAdView {
    /**
     * Fills a view inflated from ad_app_install; setNativeAd comes last, once the asset views are
     * set.
     */
    public PopulateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The casts below rely on ad_headline and ad_body being TextViews and ad_call_to_action
        // being a Button. If a layout lacks one of these ids, its getter returns null and setText
        // throws.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
    }
}
