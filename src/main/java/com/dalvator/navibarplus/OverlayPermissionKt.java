/*
 * Opens this app's settings page and shows a short toast with the allow-overlay text, so the user
 * can grant the overlay permission there.
 */
package com.dalvator.navibarplus;

import android.content.Context;
import android.widget.Toast;

import com.dalvator.navibarplus.util.ContextExtensionsKt;

public final class OverlayPermissionKt {
    public static final void openOverlaySettings(Context context) {
        ContextExtensionsKt.openAppSettings(context);
        Toast.makeText(context, context.getText(R.string.allow_overlay), Toast.LENGTH_SHORT).show();
    }
}
