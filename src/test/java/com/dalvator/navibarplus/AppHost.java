/*
 * Harness shared by the Robolectric tests. Every start method registers a teardown in closers, and
 * close() runs them in start order. A test must therefore call close() in its @After to leave the
 * process-wide singletons as the next test expects. startService reads the queue of services the
 * app has started, so it must follow whatever made the app start that service, normally
 * startSettings.
 */
package com.dalvator.navibarplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.dalvator.navibarplus.widget.FloatLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in the tests, as Android does it: the launcher screen is started and resumed,
 * the services the app started are created. NavBarOverlay and EventBus.getDefault() outlive a
 * test in the sandbox, so close() ends what a test started and hides the overlay it left shown.
 * Robolectric gives each test a new WindowManagerGlobal while NavBarOverlay's WindowManager keeps
 * the first; startSettings() puts that one back, as a process has only one.
 */
final class AppHost {
    /**
     * Teardown actions in the order their starts ran; emptied by close().
     */
    private static final List<Runnable> closers = new ArrayList<>();
    /**
     * Null until the first close(), so the first test runs with the sandbox's own instance.
     */
    private static WindowManagerGlobal processWindowManagerGlobal;

    static ActivityController<SettingActivity> startSettings() {
        if (processWindowManagerGlobal != null) {
            ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sDefaultWindowManager", processWindowManagerGlobal);
        }
        // setup() drives the activity through create, start and resume before the teardown is
        // registered.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        closers.add(() -> controller.pause().stop().destroy());
        idle();
        return controller;
    }

    /** Creates the service from the intent the app started it with. */
    static <T extends Service> ServiceController<T> startService(Class<T> serviceClass) {
        Intent intent;
        // Skips, and consumes, intents for other services. If the class was never started, the
        // queue runs out, getNextStartedService gives null and the call fails.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(serviceClass.getName()));
        ServiceController<T> controller = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
        closers.add(controller::destroy);
        return controller;
    }

    static void enableAccessibilityService(boolean enabled) {
        // The short flattened form that isServiceEnabled unflattens back to the service's
        // component.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                enabled ? "com.dalvator.navibarplus/.FloatViewAccessibilityService" : "");
    }

    /** The overlay windows the WindowManager holds, in the order they were added. */
    static List<FloatLayout> overlayWindows() {
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<FloatLayout> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof FloatLayout) {
                windows.add((FloatLayout) view);
            }
        }
        return windows;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void close() {
        for (Runnable closer : closers) {
            closer.run();
        }
        closers.clear();
        // The overlay singleton survives the test, so a shown overlay is hidden here and idle()
        // flushes its window removal.
        if (!NavBarOverlay.INSTANCE.isHidingAll()) {
            NavBarOverlay.INSTANCE.hideOverlay();
        }
        idle();
        processWindowManagerGlobal = WindowManagerGlobal.getInstance();
    }
}
