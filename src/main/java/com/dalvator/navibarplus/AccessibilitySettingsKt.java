/*
 * Opens the system accessibility settings screen from the given context; SettingActivity calls it
 * from its switch and on disabled-accessibility events.
 */
package com.dalvator.navibarplus;

import android.content.Context;
import android.content.Intent;

public final class AccessibilitySettingsKt {
    public static final void openAccessibilitySettings(Context context) {
        context.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
    }
}
