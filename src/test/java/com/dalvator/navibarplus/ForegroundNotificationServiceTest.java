/*
 * Checks that tapping the foreground notification hides and then restores the whole overlay, and
 * that the notification text follows. Four windows means the switch plus three cells. The
 * notification is read under id 1, the service's NOTIFICATION_ID.
 */
package com.dalvator.navibarplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ForegroundNotificationServiceTest {

    @After
    public void tearDown() {
        AppHost.close();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    /** Taps the notification; the system hands the service the intent its PendingIntent started. */
    private static void tap(ServiceController<ForegroundNotificationService> controller) throws Exception {
        // Robolectric records the service start instead of running it, so the recorded intent is
        // replayed into the same service with a new start id.
        notification().contentIntent.send();
        controller.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        // Runs whatever the toggle posted to the main looper before the asserts.
        AppHost.idle();
    }

    @Test
    public void notificationTapTogglesWholeOverlay() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Starting the settings screen leaves the notification service in the started queue, where
        // startService finds it.
        AppHost.startSettings();
        ServiceController<ForegroundNotificationService> controller = AppHost.startService(ForegroundNotificationService.class);
        // Captured while shown; later checks compare against it rather than against a string
        // resource.
        CharSequence shownText = notification().extras.getCharSequence(Notification.EXTRA_TEXT);
        assertEquals(4, AppHost.overlayWindows().size());

        tap(controller);
        assertTrue(NavBarOverlay.INSTANCE.isHidingAll());
        assertEquals(0, AppHost.overlayWindows().size());
        // The hidden text only has to differ from the shown text.
        assertFalse(shownText.equals(notification().extras.getCharSequence(Notification.EXTRA_TEXT)));

        tap(controller);
        assertFalse(NavBarOverlay.INSTANCE.isHidingAll());
        assertEquals(4, AppHost.overlayWindows().size());
        assertEquals(shownText, notification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
