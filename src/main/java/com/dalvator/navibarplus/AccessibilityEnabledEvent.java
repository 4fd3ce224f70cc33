/*
 * Immutable EventBus event that tells subscribers such as SettingActivity whether accessibility is
 * enabled.
 */
package com.dalvator.navibarplus;

public final class AccessibilityEnabledEvent {
    private final boolean enabled;

    public AccessibilityEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
