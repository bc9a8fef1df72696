/*
 * Asks the User Messaging Platform for the current consent status each time an AdmobConsent is
 * constructed. When the answer allows ad requests, it records true under the key "consent" in the
 * private preferences file "consent". Both the preferences and the ConsentInformation are static
 * fields, so the newest construction replaces them for every caller.
 */
package com.dalladex.couplephotoframes.Ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class AdmobConsent {
    /**
     * Preferences file "consent"; its key "consent" is true once ads may be requested.
     */
    public static SharedPreferences sharedPreferences_consent;
    /**
     * Replaced on each construction, and the success callback reads this static field rather than
     * a local, so it always queries the latest instance.
     */
    public static ConsentInformation consentInformation;

    public AdmobConsent(Activity activity) {
        sharedPreferences_consent = activity.getSharedPreferences("consent", Context.MODE_PRIVATE);
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Only a permitting answer writes, and nothing here writes false, so a
                        // later refusal leaves an earlier true in place.
                        if (consentInformation.canRequestAds()) {
                            sharedPreferences_consent.edit().putBoolean("consent", true).apply();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Consent stays unstored, so no ads are requested.
                    }
                });
    }
}
