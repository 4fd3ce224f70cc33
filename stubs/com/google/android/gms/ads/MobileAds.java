// Stand-in for Google Mobile Ads (not served here): it initialises nothing and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    /**
     * Only logs; the library starts the SDK.
     */
    public static void initialize(Context context, String appId) {
        Log.i("Ads", "initialized " + appId);
    }
}
