/*
 * Thin wrappers that send a message to logcat at debug level, either under a fixed tag or under
 * the caller's tag.
 */
package com.dalvator.navibarplus.util;

import android.util.Log;

public final class LogKt {
    public static final void debug(Object msg) {
        // Calls toString directly, so a null msg throws here, while log itself would print "null"
        // through String.valueOf.
        log("debug_ang", msg.toString());
    }

    public static final void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
