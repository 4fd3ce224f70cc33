/*
 * Checks how MyApplication's onCreate records the install time and which service it starts first.
 * The test simulates a restart by writing a stored time and calling onCreate again on the same
 * instance. It then reads the value back from the default preferences.
 */
package com.dalvator.navibarplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvator.navibarplus.util.ContextExtensionsKt;
import com.dalvator.navibarplus.util.TimeKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private long storedInstallTime(MyApplication app) {
        // -1 stands for no stored value.
        return ContextExtensionsKt.getDefaultPrefs(app).getLong(AdConfig.getInstallTimeKey(), -1L);
    }

    private void storeInstallTimeAndRestart(MyApplication app, long installTime) {
        // commit() writes synchronously, so the rerun onCreate sees the new value.
        ContextExtensionsKt.getDefaultPrefs(app).edit().putLong(AdConfig.getInstallTimeKey(), installTime).commit();
        app.onCreate();
    }

    private void assertStoredNow(MyApplication app, long before) {
        long installTime = storedInstallTime(app);
        assertTrue(installTime >= before && installTime <= System.currentTimeMillis());
    }

    @Test
    public void startStoresInstallTimeAndStartsAccessibilityService() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The one-minute window covers the time between the app's creation and this check.
        assertStoredNow(app, System.currentTimeMillis() - TimeKt.minutesToMillis(1));
        assertEquals(FloatViewAccessibilityService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        long now = System.currentTimeMillis();
        // A time a day ahead is replaced with the current time.
        storeInstallTimeAndRestart(app, now + TimeKt.daysToMillis(1));
        assertStoredNow(app, now);

        long past = now - TimeKt.daysToMillis(3);
        storeInstallTimeAndRestart(app, past);
        assertEquals("a past install time is kept", past, storedInstallTime(app));
    }
}
