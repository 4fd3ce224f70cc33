/*
 * Singleton click listener for the overlay switch in SettingActivity; a tap does not change the
 * permission itself but opens the app settings page with the allow-overlay toast.
 */
package com.dalvator.navibarplus;

import android.view.View;

import com.dalvator.navibarplus.util.AppAccess;

final class OverlaySwitchClickListener implements View.OnClickListener {
    public static final OverlaySwitchClickListener INSTANCE = new OverlaySwitchClickListener();

    private OverlaySwitchClickListener() {
    }

    @Override
    public final void onClick(View view) {
        OverlayPermissionKt.openOverlaySettings(AppAccess.getApp());
    }
}
