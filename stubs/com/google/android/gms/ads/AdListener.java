// Stand-in for the ad service's listener (the ad SDK is not served here).
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Only onAdLoaded exists here, while the real listener also has onAdClosed, onAdFailedToLoad
     * and onAdOpened.
     */
    public void onAdLoaded() {
    }
}
