package com.dalvator.navibarplus;

import android.content.Context;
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

/**
 * Settings screen with the overlay and accessibility switches. The banner is attached and the
 * interstitial shown only after the install interval has elapsed.
 */
public final class SettingActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Set by the banner listener. While true, onResume does not create a PlaceholderEvent.
     * RefreshEvent clears it.
     */
    private boolean interstitialShown;
    /**
     * Created on first use by findCachedView and keyed by view id.
     */
    private HashMap viewCache;

    private final void initAdViews() {
        Context context = (Context) this;
        interstitialAd = new InterstitialAd(context);
        InterstitialAd hVar = interstitialAd;
        if (hVar != null) {
            hVar.setAdUnitId(AdConfig.getInterstitialAdUnitId());
        }
        InterstitialAd hVar2 = interstitialAd;
        if (hVar2 != null) {
            hVar2.loadAd(new AdRequest.Builder().build());
        }
        InterstitialAd hVar3 = interstitialAd;
        if (hVar3 != null) {
            // After this callback a fresh request is made, so another interstitial can be loaded
            // for next time.
            hVar3.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    InterstitialAd hVar = interstitialAd;
                    if (hVar != null) {
                        hVar.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
        }
        bannerAdView = new AdView(context);
        AdView eVar = bannerAdView;
        if (eVar != null) {
            eVar.setAdSize(AdSize.BANNER);
        }
        AdView eVar2 = bannerAdView;
        if (eVar2 != null) {
            eVar2.setAdUnitId(AdConfig.getBannerAdUnitId());
        }
        // Also false when the container is missing. The banner is only attached to a FrameLayout
        // because FrameLayout.LayoutParams are used below.
        if (findCachedView(NavBarIds.ViewIds.mBannerContainer) instanceof FrameLayout) {
            if (AppAccess.getApp().isIntervalElapsed()) {
                // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
                android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                FrameLayout mBannerContainer = (FrameLayout) findCachedView(NavBarIds.ViewIds.mBannerContainer);
                mBannerContainer.addView(bannerAdView, layoutParams);
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView eVar3 = bannerAdView;
                if (eVar3 != null) {
                    eVar3.loadAd(adRequest);
                }
                AdView eVar4 = bannerAdView;
                if (eVar4 != null) {
                    eVar4.setAdListener(new AdListener() {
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
        InterstitialAd hVar = interstitialAd;
        Boolean a2 = hVar != null ? hVar.isLoaded() : null;
        if (a2) {
            InterstitialAd hVar2 = interstitialAd;
            if (hVar2 != null) {
                hVar2.show();
                return;
            }
            return;
        }
        LogKt.debug("The interstitial wasn't loaded yet.");
    }

    /**
     * A null lookup result is stored too, but get then returns null, so findViewById runs again on
     * the next call.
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

    /**
     * Any event reporting the service as disabled opens the system accessibility settings.
     */
    @Subscribe
    public final void handleAccessibilityEvent(AccessibilityEnabledEvent enabledEvent) {
        if (!enabledEvent.isEnabled()) {
            AccessibilitySettingsKt.openAccessibilitySettings(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent. setContentView then attaches the view.
        View inflate = LayoutInflater.from((Context) this).inflate(R.layout.activity_setting, null);
        setContentView(inflate);
        EventBus.getDefault().register(this);
        ((Switch) findCachedView(NavBarIds.ViewIds.mOverlaySwitch)).setOnClickListener(OverlaySwitchClickListener.INSTANCE);
        ((Switch) findCachedView(NavBarIds.ViewIds.mAccessibilitySwitch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AccessibilitySettingsKt.openAccessibilitySettings(SettingActivity.this);
            }
        });
        initAdViews();
        // From API 26 on, the service has to be started as a foreground service.
        if (Build.VERSION.SDK_INT >= 26) {
            ContextExtensionsKt.startForegroundServiceByClass(this, ForegroundNotificationService.class);
        } else {
            ContextExtensionsKt.startServiceByClass(this, ForegroundNotificationService.class);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AdView eVar = bannerAdView;
        if (eVar != null) {
            eVar.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdView eVar = bannerAdView;
        if (eVar != null) {
            eVar.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the overlay only if permission is already granted. It never opens settings from
        // here.
        NavBarOverlay.INSTANCE.showOverlay(false);
        Context context = (Context) this;
        boolean overlayAllowed = ContextExtensionsKt.canDrawOverlays(context);
        boolean accessibilityEnabled = FloatViewAccessibilityService.Companion.isServiceEnabled(context);
        Switch mOverlaySwitch = (Switch) findCachedView(NavBarIds.ViewIds.mOverlaySwitch);
        mOverlaySwitch.setChecked(overlayAllowed);
        Switch mAccessibilitySwitch = (Switch) findCachedView(NavBarIds.ViewIds.mAccessibilitySwitch);
        mAccessibilitySwitch.setChecked(accessibilityEnabled);
        // showInterstitial handles this PlaceholderEvent. It is only created when both permissions
        // are on and no banner hold is active.
        if (accessibilityEnabled && overlayAllowed && !interstitialShown) {
            EventBus.getDefault().post(new PlaceholderEvent());
        }
        AdView eVar = bannerAdView;
        if (eVar != null) {
            eVar.resume();
        }
    }

    @Subscribe
    public final void resetInterstitialAdState(RefreshEvent e) {
        interstitialShown = false;
    }

    @Subscribe
    public final void showInterstitial(PlaceholderEvent e) {
        if (AppAccess.getApp().isIntervalElapsed()) {
            showInterstitialAd();
        }
    }
}
