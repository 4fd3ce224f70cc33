/*
 * Empty EventBus event; NavBarOverlay toggles the whole overlay each time one is posted.
 */
package com.dalvator.navibarplus;

public final class ForegroundNotificationEvent {
    public ForegroundNotificationEvent(){

    }
}
