/*
 * Zero-argument Kotlin function that NavBarOverlay hands to lazy; invoke returns the WindowManager
 * that ContextExtensionsKt gets from the application, so the lookup runs only when the overlay
 * first needs it. super(0) declares the function's arity of zero.
 */
package com.dalvator.navibarplus;

import android.view.WindowManager;

import com.dalvator.navibarplus.util.AppAccess;
import com.dalvator.navibarplus.util.ContextExtensionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WindowManagerProvider extends Lambda implements Function0 {
    public static final WindowManagerProvider INSTANCE = new WindowManagerProvider();

    WindowManagerProvider() {
        super(0);
    }

    public final WindowManager getWindowManager() {
        return ContextExtensionsKt.getWindowManager(AppAccess.getApp());
    }

    @Override
    public Object invoke() {
        return getWindowManager();
    }
}
