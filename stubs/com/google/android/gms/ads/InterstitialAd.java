// Stand-in for Google Mobile Ads (not served here): loadAd makes it loaded at once, as a test ad
// would; show() logs, then tells its listener the ad opened and closed. It reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loaded at once; the library loads over the network.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("Ads", "interstitial shown " + adUnitId);
        if (adListener != null) {
            // The library calls onAdClosed only when the user dismisses the ad.
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
