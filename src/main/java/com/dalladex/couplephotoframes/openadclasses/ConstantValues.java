/*
 * Shares one static flag between screens; it starts false.
 */
package com.dalladex.couplephotoframes.openadclasses;

public class ConstantValues {
    /**
     * Set by the screens around their full-screen ads.
     */
    public static boolean mIntersterialAd_showing;
}
