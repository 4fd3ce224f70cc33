/*
 * Application that, on creation, stores a static instance, sets up crash reporting and ads, makes
 * sure an install time is saved in the default preferences, and starts the accessibility service.
 * The saved install time drives isIntervalElapsed, which SettingActivity checks before showing its
 * banner and interstitial. Configuration changes are passed on to NavBarOverlay so the floating
 * switch can keep one position per orientation.
 */
package com.dalvator.navibarplus;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.google.android.gms.ads.MobileAds;
import com.tencent.bugly.crashreport.CrashReport;
import com.dalvator.navibarplus.util.ContextExtensionsKt;
import com.dalvator.navibarplus.util.TimeKt;

public final class MyApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static MyApplication instance;

    public static final Companion Companion = new Companion();

    /**
     * Returns defaultValue when no install time has been stored under the key.
     */
    private final long readInstallTime(long defaultValue) {
        return ContextExtensionsKt.getDefaultPrefs(this).getLong(AdConfig.getInstallTimeKey(), defaultValue);
    }

    public static final MyApplication getInstance() {
        return Companion.getInstance();
    }

    // Resets a missing or future install time to now.
    private final void checkInstallTime() {
        long installTime = readInstallTime(-1L);
        if (installTime < 0 || installTime > System.currentTimeMillis()) {
            saveInstallTime(System.currentTimeMillis());
        }
    }

    private final void saveInstallTime(long time) {
        ContextExtensionsKt.getDefaultPrefs(this).edit().putLong(AdConfig.getInstallTimeKey(), time).apply();
    }

    private final void initCrashReport() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        String currentProcessName = ContextExtensionsKt.getCurrentProcessName(this);
        // Crash uploads are turned on only in the process named after the package, or when the
        // process name can't be found.
        strategy.setUploadProcess(currentProcessName == null || currentProcessName.equals(packageName));
        strategy.setAppChannel("kuan");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private final void initAds() {
        MobileAds.initialize(this, AdConfig.getAppId());
    }

    public final boolean isIntervalElapsed() {
        // Uses a fixed interval of eight days since the stored install time.
        return isIntervalElapsed(TimeKt.daysToMillis(8));
    }

    public final boolean isIntervalElapsed(long timeMillis) {
        // The comparison is strict: with install time T, the method returns false at exactly T
        // plus the interval and true one millisecond later. A missing time reads as -1, which
        // makes the result true.
        return System.currentTimeMillis() - readInstallTime(-1L) > timeMillis;
    }

    public static final class Companion {
        private Companion() {
        }

        public final MyApplication getInstance() {
            return MyApplication.instance;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NavBarOverlay.INSTANCE.applyConfiguration(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first so getInstance already works while the later init steps and
        // the started service run.
        instance = this;
        initCrashReport();
        initAds();
        checkInstallTime();
        ContextExtensionsKt.startServiceByClass(this, FloatViewAccessibilityService.class);
    }
}
