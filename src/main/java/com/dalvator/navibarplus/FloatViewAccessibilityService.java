/*
 * Routes navigation-key events from the overlay to system global actions. The service is
 * registered on the default EventBus from onCreate to onDestroy, and handleNavigationKey runs for
 * each NavigationKeyEvent posted there. Each event first checks the system setting through
 * Companion.isServiceEnabled. Only then is the event type mapped to home, back or recents.
 */
package com.dalvator.navibarplus;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Performs the global action of each tapped cell. MyApplication starts it as a plain service, so
 * it is on the default EventBus even before the user enables it in the accessibility settings.
 */
public final class FloatViewAccessibilityService extends AccessibilityService {

    /**
     * The one shared instance; the private constructor keeps callers from making others.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * True when this service is among the enabled accessibility services in the system
         * settings.
         */
        public final boolean isServiceEnabled(Context context) {
            // The setting holds flattened component names joined by colons, e.g.
            // "com.dalvator.navibarplus/.FloatViewAccessibilityService", whose leading dot
            // unflattens to this class in this package. Entries that do not parse give null and
            // never equal self.
            String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enabledServices == null) {
                return false;
            }
            ComponentName self = new ComponentName(context, FloatViewAccessibilityService.class);
            for (String name : enabledServices.split(":")) {
                if (self.equals(ComponentName.unflattenFromString(name))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super means no event reaches the service once its teardown begins.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * While the service is not enabled nothing is performed; SettingActivity opens the
     * accessibility settings instead.
     */
    @Subscribe
    public final void handleNavigationKey(NavBarOverlay.NavigationKeyEvent event) {
        // The setting is read on every event, so enabling the service later takes effect on the
        // next tap without a restart.
        if (!Companion.isServiceEnabled(this)) {
            EventBus.getDefault().post(new AccessibilityEnabledEvent(false));
            return;
        }
        // The table maps the event type's ordinal to a case number; any value other than 1, 2 or 3
        // performs nothing.
        switch (NavigationButtonMapping.navigationKeySwitchMap[event.getEventType().ordinal()]) {
            case 1:
                performGlobalAction(GLOBAL_ACTION_HOME);
                break;
            case 2:
                performGlobalAction(GLOBAL_ACTION_BACK);
                break;
            case 3:
                performGlobalAction(GLOBAL_ACTION_RECENTS);
                break;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
