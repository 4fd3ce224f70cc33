/*
 * Settings screen with two switches that show whether overlay permission is granted and whether
 * the accessibility service is enabled; tapping either one opens the matching system page, and
 * onResume resets both to the real state. It is registered on the EventBus from onCreate to
 * onDestroy. A banner is attached only once the install interval has passed, and an interstitial
 * is requested through a ShowInterstitialEvent on resume. onCreate also starts the foreground
 * notification service.
 */
package com.dalvator.navibarplus;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalvator.navibarplus.util.AppAccess;
import com.dalvator.navibarplus.util.ContextExtensionsKt;
import com.dalvator.navibarplus.util.LogKt;
import com.dalvator.navibarplus.util.TimeKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

public final class SettingActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Set by the banner listener. While true, onResume does not create a ShowInterstitialEvent.
     * RefreshEvent clears it.
     */
    private boolean interstitialShown;
    /**
     * Maps view ids to views found by findViewById; created on first lookup.
     */
    private HashMap viewCache;

    /**
     * The interstitial starts loading at once and reloads after every close, so a later show can
     * find an ad ready.
     */
    private final void initAdViews() {
        interstitialAd = new InterstitialAd(this);
        if (interstitialAd != null) {
            interstitialAd.setAdUnitId(AdConfig.getInterstitialAdUnitId());
        }
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (interstitialAd != null) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
        }
        bannerAdView = new AdView(this);
        if (bannerAdView != null) {
            bannerAdView.setAdSize(AdSize.BANNER);
        }
        if (bannerAdView != null) {
            bannerAdView.setAdUnitId(AdConfig.getBannerAdUnitId());
        }
        // The banner is attached and loaded only when the container is a FrameLayout and the
        // install interval has passed; otherwise bannerAdView exists but is never loaded, though
        // pause, resume and destroy still run on it.
        if (findCachedView(NavBarIds.ViewIds.mBannerContainer) instanceof FrameLayout) {
            if (AppAccess.getApp().isIntervalElapsed()) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                FrameLayout mBannerContainer = (FrameLayout) findCachedView(NavBarIds.ViewIds.mBannerContainer);
                mBannerContainer.addView(bannerAdView, layoutParams);
                AdRequest adRequest = new AdRequest.Builder().build();
                if (bannerAdView != null) {
                    bannerAdView.loadAd(adRequest);
                }
                if (bannerAdView != null) {
                    bannerAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            interstitialShown = true;
                            Message msg = Message.obtain();
                            msg.what = 1;
                            new RefreshHandler().sendMessageDelayed(msg, TimeKt.minutesToMillis(10));
                        }
                    });
                }
            }
        }
    }

    /**
     * A null ad, or one whose isLoaded() is false, only logs and returns.
     */
    private final void showInterstitialAd() {
        if (interstitialAd == null) {
            LogKt.debug("The interstitial wasn't loaded yet.");
            return;
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return;
        }
        LogKt.debug("The interstitial wasn't loaded yet.");
    }

    /**
     * The first lookup of an id calls findViewById and stores the result; later lookups return the
     * stored view. A null result is looked up again on each call, because a stored null reads as
     * missing.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Subscribe
    public final void handleAccessibilityEvent(AccessibilityEnabledEvent enabledEvent) {
        if (!enabledEvent.isEnabled()) {
            AccessibilitySettingsKt.openAccessibilitySettings(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
        setContentView(inflate);
        // Registered before the ad views are built, so events posted later in onCreate and in
        // onResume already reach this activity.
        EventBus.getDefault().register(this);
        ((Switch) findCachedView(NavBarIds.ViewIds.mOverlaySwitch)).setOnClickListener(OverlaySwitchClickListener.INSTANCE);
        ((Switch) findCachedView(NavBarIds.ViewIds.mAccessibilitySwitch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AccessibilitySettingsKt.openAccessibilitySettings(SettingActivity.this);
            }
        });
        // Must run after setContentView, because it looks up the banner container in the inflated
        // layout.
        initAdViews();
        // On Android O and later the service is started as a foreground service; older versions
        // use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextExtensionsKt.startForegroundServiceByClass(this, ForegroundNotificationService.class);
        } else {
            ContextExtensionsKt.startServiceByClass(this, ForegroundNotificationService.class);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the banner is destroyed, so no event handlers run on a finished
        // activity.
        EventBus.getDefault().unregister(this);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing false means a resume never redirects to the settings; if the permission has just
        // been granted the overlay appears, and a hidden overlay is shown again.
        NavBarOverlay.INSTANCE.showOverlay(false);
        boolean overlayAllowed = ContextExtensionsKt.canDrawOverlays(this);
        boolean accessibilityEnabled = FloatViewAccessibilityService.Companion.isServiceEnabled(this);
        // The switches are set from the live state, undoing the visual toggle that the tap which
        // opened the settings caused.
        Switch mOverlaySwitch = (Switch) findCachedView(NavBarIds.ViewIds.mOverlaySwitch);
        mOverlaySwitch.setChecked(overlayAllowed);
        Switch mAccessibilitySwitch = (Switch) findCachedView(NavBarIds.ViewIds.mAccessibilitySwitch);
        mAccessibilitySwitch.setChecked(accessibilityEnabled);
        // showInterstitial handles this ShowInterstitialEvent. It is only created when both
        // permissions are on and no banner hold is active.
        if (accessibilityEnabled && overlayAllowed && !interstitialShown) {
            EventBus.getDefault().post(new ShowInterstitialEvent());
        }
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    /**
     * Clears the banner hold so the next qualifying resume can request an interstitial again.
     */
    @Subscribe
    public final void resetInterstitialAdState(RefreshEvent e) {
        interstitialShown = false;
    }

    @Subscribe
    public final void showInterstitial(ShowInterstitialEvent e) {
        // The interstitial is shown only after eight days have passed since the stored install
        // time.
        if (AppAccess.getApp().isIntervalElapsed()) {
            showInterstitialAd();
        }
    }
}
