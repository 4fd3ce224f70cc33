// Stand-in for Google Mobile Ads (not served here): a banner that shows a plain text once loaded
// and tells its listener the ad opened when clicked. It reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Sets text at once and ignores the ad size; the library fetches over the network and needs
     * size and unit ID set first.
     */
    public void loadAd(AdRequest request) {
        setText("Test ad " + adUnitId);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
