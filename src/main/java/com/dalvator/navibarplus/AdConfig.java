/*
 * Holds the ad app id, the banner and interstitial unit ids, and the preference key under which
 * MyApplication stores the install time, each returned by its own static getter.
 */
package com.dalvator.navibarplus;

public final class AdConfig {
    private static final String appId = "YOUR_ADMOB_APP_ID";
    private static final String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    private static final String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String installTimeKey = "key_install_time";

    public static final String getAppId() {
        return appId;
    }

    public static final String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    public static final String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    public static final String getInstallTimeKey() {
        return installTimeKey;
    }
}
