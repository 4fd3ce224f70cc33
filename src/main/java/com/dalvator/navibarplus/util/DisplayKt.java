/*
 * Display helpers: one reads the display size into a new Point, and one picks between two lazily
 * built values by comparing the running SDK level with a given API level.
 */
package com.dalvator.navibarplus.util;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import kotlin.jvm.functions.Function0;

public final class DisplayKt {
    public static final Point getDisplaySize(Display display) {
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Lint's NewApi warning is silenced because callers put API-gated code in ifAbove, which runs
     * only when the device level is at least api.
     */
    @SuppressLint("NewApi")
    public static final <T> T selectByApi(int api, Function0<? extends T> ifAbove, Function0<? extends T> ifBelow) {
        // Only one supplier is invoked. For example, with api 26 on an SDK 25 device, ifAbove
        // never runs.
        return (T)(Build.VERSION.SDK_INT >= api ? ifAbove.invoke() : ifBelow.invoke());
    }
}
