/*
 * Static shortcut that returns the application instance exposed by MyApplication's companion.
 */
package com.dalvator.navibarplus.util;

import com.dalvator.navibarplus.MyApplication;

public final class AppAccess {
    public static final MyApplication getApp() {
        return MyApplication.Companion.getInstance();
    }
}
