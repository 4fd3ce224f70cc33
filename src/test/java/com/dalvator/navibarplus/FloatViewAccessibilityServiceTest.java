/*
 * Checks the path from a tapped overlay cell through the event bus to the accessibility service's
 * global actions, as Robolectric records them. Both tests tap real overlay windows, so the overlay
 * must be shown. setUp arranges this by granting the permission before the settings screen starts.
 */
package com.dalvator.navibarplus;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.dalvator.navibarplus.widget.FloatLayout;
import com.dalvator.navibarplus.widget.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatViewAccessibilityServiceTest {
    private SettingActivity activity;
    private FloatViewAccessibilityService service;
    private List<FloatLayout> cells;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        activity = AppHost.startSettings().get();
        // Created from the intent MyApplication issued at start, so the service is on the bus
        // before any tap.
        service = AppHost.startService(FloatViewAccessibilityService.class).get();
        cells = new ArrayList<>(AppHost.overlayWindows());
        // What is left are the cells, in the order they were added: home, back, recents.
        cells.removeIf(window -> window instanceof SwitchView);
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    @Test
    public void cellsPerformHomeBackRecentWhenEnabled() {
        // Written after setUp; it still counts because the service reads the setting on each
        // event.
        AppHost.enableAccessibilityService(true);
        for (FloatLayout cell : cells) {
            cell.performClick();
        }
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK, GLOBAL_ACTION_RECENTS),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void cellOpensAccessibilitySettingsWhenDisabled() {
        AppHost.enableAccessibilityService(false);
        cells.get(0).performClick();
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
        // Recorded on the activity, so the settings screen, not the service, opened the
        // accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
