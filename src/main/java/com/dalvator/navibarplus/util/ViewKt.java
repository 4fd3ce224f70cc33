/*
 * Returns a view's on-screen position as a new two-element array.
 */
package com.dalvator.navibarplus.util;

import android.view.View;

public final class ViewKt {
    public static final int[] getLocationOnScreen(View view) {
        // View.getLocationOnScreen writes x into index 0 and y into index 1.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
