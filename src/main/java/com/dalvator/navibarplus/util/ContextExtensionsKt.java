package com.dalvator.navibarplus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

public final class ContextExtensionsKt {
    public static final SharedPreferences getDefaultPrefs(Context $receiver) {
        return PreferenceManager.getDefaultSharedPreferences($receiver);
    }

    /**
     * Null when no running process has this process's pid.
     */
    public static final String getCurrentProcessName(Context $receiver) {
        ActivityManager activityManager = (ActivityManager) $receiver.getSystemService(Context.ACTIVITY_SERVICE);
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

    public static final void startServiceByClass(Context $receiver, Class<?> serviceClass) {
        $receiver.startService(new Intent($receiver, serviceClass));
    }

    public static final void startForegroundServiceByClass(Context $receiver, Class<?> serviceClass) {
        $receiver.startForegroundService(new Intent($receiver, serviceClass));
    }

    /**
     * Opens this app's details page in a new task, so the application context can start it.
     */
    public static final void openAppSettings(Context $receiver) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", $receiver.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        $receiver.startActivity(intent);
    }

    /**
     * Below API 23 overlays need no runtime grant, so they are always allowed.
     */
    public static final boolean canDrawOverlays(Context $receiver) {
        return DisplayKt.selectByApi(23, () -> Settings.canDrawOverlays($receiver), () -> true);
    }

    public static final WindowManager getWindowManager(Context $receiver) {
        return (WindowManager) $receiver.getSystemService(Context.WINDOW_SERVICE);
    }

    public static final float getDimensionPx(Context $receiver, int dimenRes) {
        return $receiver.getResources().getDimension(dimenRes);
    }

    public static final Display getDefaultDisplay(Context $receiver) {
        return getWindowManager($receiver).getDefaultDisplay();
    }

    public static final int getColorCompat(Context $receiver, int colorRes) {
        return ContextCompat.getColor($receiver, colorRes);
    }

    public static final int dpToPx(Context $receiver, int dp) {
        return (int) (dp * $receiver.getResources().getDisplayMetrics().density + 0.5f);
    }
}
