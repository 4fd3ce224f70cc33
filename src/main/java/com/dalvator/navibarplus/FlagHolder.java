/*
 * Immutable holder for one boolean, which is set in the constructor and can only be read back
 * afterwards.
 */
package com.dalvator.navibarplus;

public final class FlagHolder {
    private final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
