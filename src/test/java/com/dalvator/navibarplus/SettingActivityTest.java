/*
 * Checks the settings screen in three ways. Its two switches reflect the overlay permission and
 * the accessibility state, clicking them opens the matching system screens, and ads wait on the
 * stored install time. Settings and preferences are set directly so each case controls exactly one
 * input. Interstitials are counted from log messages with the tag "Ads".
 */
package com.dalvator.navibarplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Switch;

import com.dalvator.navibarplus.util.ContextExtensionsKt;
import com.dalvator.navibarplus.util.TimeKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        AppHost.close();
    }

    private static void installedAgo(long millis) {
        // Backdates the install time by millis; commit() ensures the activity started next reads
        // it.
        ContextExtensionsKt.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit()
                .putLong(AdConfig.getInstallTimeKey(), System.currentTimeMillis() - millis).commit();
    }

    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("interstitial shown")).count();
    }

    private static void resume(ActivityController<SettingActivity> controller) {
        // Simulates leaving and returning to the screen; idle() runs what the resume posted.
        controller.pause().resume();
        AppHost.idle();
    }

    @Test
    public void switchesFollowPermissionsAndNotificationServiceStarts() {
        SettingActivity activity = AppHost.startSettings().get();
        // Both switches start off, since no permission has been granted in a fresh test.
        assertFalse(((Switch) activity.findViewById(R.id.mOverlaySwitch)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.mAccessibilitySwitch)).isChecked());
        // The app has started the notification service by now; this creates it, and the call fails
        // otherwise.
        AppHost.startService(ForegroundNotificationService.class);

        ShadowSettings.setCanDrawOverlays(true);
        AppHost.enableAccessibilityService(true);
        // A newly started screen reads the granted state, so both switches come up checked.
        ActivityController<SettingActivity> controller = AppHost.startSettings();
        assertTrue(((Switch) controller.get().findViewById(R.id.mOverlaySwitch)).isChecked());
        assertTrue(((Switch) controller.get().findViewById(R.id.mAccessibilitySwitch)).isChecked());
    }

    @Test
    public void overlaySwitchOpensAppSettingsWithToast() {
        SettingActivity activity = AppHost.startSettings().get();
        activity.findViewById(R.id.mOverlaySwitch).performClick();
        // Recorded on the application, with the same action and package URI that openAppSettings
        // builds.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(Uri.parse("package:com.dalvator.navibarplus"), opened.getData());
        assertEquals(activity.getText(R.string.allow_overlay), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accessibilitySwitchOpensAccessibilitySettings() {
        SettingActivity activity = AppHost.startSettings().get();
        activity.findViewById(R.id.mAccessibilitySwitch).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void adsWaitMoreThanEightDaysAndBannerHoldsInterstitials() {
        ShadowSettings.setCanDrawOverlays(true);
        AppHost.enableAccessibilityService(true);
        // Eight days less one minute is still too early, so neither banner nor interstitial
        // appears.
        installedAgo(TimeKt.daysToMillis(8) - TimeKt.minutesToMillis(1));
        ViewGroup banner = AppHost.startSettings().get().findViewById(R.id.mBannerContainer);
        assertEquals(0, banner.getChildCount());
        assertEquals(0, interstitialsShown());
        // Ends this start so the next one reads the new install time from scratch.
        AppHost.close();

        // Eight days plus one minute: the only change from the first start is the install age, and
        // now both kinds of ad show.
        installedAgo(TimeKt.daysToMillis(8) + TimeKt.minutesToMillis(1));
        ActivityController<SettingActivity> controller = AppHost.startSettings();
        banner = controller.get().findViewById(R.id.mBannerContainer);
        assertEquals(1, banner.getChildCount());
        assertEquals(1, interstitialsShown());
        resume(controller);
        assertEquals("another is loaded after it closes", 2, interstitialsShown());

        // After the banner is clicked, a resume does not show another interstitial.
        banner.getChildAt(0).performClick();
        resume(controller);
        assertEquals("held while the banner is open", 2, interstitialsShown());
        // Advances the main looper's clock by ten minutes, running delayed tasks, after which a
        // resume shows the next interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        resume(controller);
        assertEquals(3, interstitialsShown());
    }
}
