/*
 * A bare signal on the event bus; subscribers react to its type.
 */
package com.dalvator.navibarplus;

/**
 * Has no fields, so instances differ only by identity, never state.
 */
public final class ShowInterstitialEvent {
    public ShowInterstitialEvent() {
    }
}
