/*
 * Static helpers that take a Context first, covering system-service lookups, preference access,
 * service starts, settings screens and unit conversion. Each call is independent and keeps no
 * state, and each wraps a single framework call whose failures pass straight through.
 */
package com.dalvator.navibarplus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

public final class ContextExtensionsKt {
    /**
     * The app's default preferences file, the same store where AdConfig's install-time key is
     * kept.
     */
    public static final SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null when no running process has this process's pid.
     */
    public static final String getCurrentProcessName(Context context) {
        // A missing ActivityManager or process list also yields null rather than throwing.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static final void startServiceByClass(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    public static final void startForegroundServiceByClass(Context context, Class<?> serviceClass) {
        // Needs API 26, and the started service must call startForeground soon after, as
        // ForegroundNotificationService does in onStartCommand.
        context.startForegroundService(new Intent(context, serviceClass));
    }

    /**
     * Opens this app's details page in a new task, so the application context can start it.
     */
    public static final void openAppSettings(Context context) {
        // The data URI is "package:" plus the package name, which the details screen uses to pick
        // the app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Below API 23 overlays need no runtime grant, so they are always allowed.
     */
    public static final boolean canDrawOverlays(Context context) {
        return DisplayKt.selectByApi(Build.VERSION_CODES.M, () -> Settings.canDrawOverlays(context), () -> true);
    }

    public static final WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns unrounded pixels scaled by the display density; callers cast or round themselves.
     */
    public static final float getDimensionPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static final Display getDefaultDisplay(Context context) {
        return getWindowManager(context).getDefaultDisplay();
    }

    public static final int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Adds 0.5 before the int cast to round to nearest. For example, 3 dp at density 1.5 is 4.5 +
     * 0.5 = 5.0, giving 5, and 10 dp at 2.625 is 26.25 + 0.5, giving 26. The cast truncates toward
     * zero, so negative values round differently.
     */
    public static final int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
