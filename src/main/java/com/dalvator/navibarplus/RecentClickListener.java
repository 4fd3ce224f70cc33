/*
 * Stateless singleton click listener that posts a NavigationKeyEvent carrying the RECENT key on
 * the default EventBus; NavBarOverlay attaches it to the recent cell.
 */
package com.dalvator.navibarplus;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

final class RecentClickListener implements View.OnClickListener {
    public static final RecentClickListener INSTANCE = new RecentClickListener();

    private RecentClickListener() {
    }

    @Override
    public final void onClick(View view) {
        EventBus.getDefault().post(new NavBarOverlay.NavigationKeyEvent(NavBarOverlay.NavigationKey.RECENT));
    }
}
