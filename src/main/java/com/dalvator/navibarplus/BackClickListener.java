/*
 * Stateless singleton click listener that posts a NavigationKeyEvent carrying the BACK key on the
 * default EventBus; NavBarOverlay attaches it to the back cell.
 */
package com.dalvator.navibarplus;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

final class BackClickListener implements View.OnClickListener {
    public static final BackClickListener INSTANCE = new BackClickListener();

    private BackClickListener() {
    }

    @Override
    public final void onClick(View view) {
        EventBus.getDefault().post(new NavBarOverlay.NavigationKeyEvent(NavBarOverlay.NavigationKey.BACK));
    }
}
