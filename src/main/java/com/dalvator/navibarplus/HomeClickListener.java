/*
 * Stateless singleton click listener that posts a NavigationKeyEvent carrying the HOME key on the
 * default EventBus; NavBarOverlay attaches it to the home cell.
 */
package com.dalvator.navibarplus;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

final class HomeClickListener implements View.OnClickListener {
    public static final HomeClickListener INSTANCE = new HomeClickListener();

    private HomeClickListener() {
    }

    @Override
    public final void onClick(View view) {
        EventBus.getDefault().post(new NavBarOverlay.NavigationKeyEvent(NavBarOverlay.NavigationKey.HOME));
    }
}
