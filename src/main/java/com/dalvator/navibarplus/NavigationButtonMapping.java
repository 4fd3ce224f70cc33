package com.dalvator.navibarplus;

// Maps each navigation key's ordinal to the branch number used when switching over it.
public final class NavigationButtonMapping {
    /**
     * Sized from NavigationKey values. A key without an entry below maps to 0, so each added key
     * needs a line here.
     */
    public static final int[] navigationKeySwitchMap = new int[NavBarOverlay.NavigationKey.values().length];

    static {
        navigationKeySwitchMap[NavBarOverlay.NavigationKey.HOME.ordinal()] = 1;
        navigationKeySwitchMap[NavBarOverlay.NavigationKey.BACK.ordinal()] = 2;
        navigationKeySwitchMap[NavBarOverlay.NavigationKey.RECENT.ordinal()] = 3;
    }
}
