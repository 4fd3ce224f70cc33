/*
 * Receiver interface for the click and drag gestures that TouchTracker recognises.
 */
package com.dalvator.navibarplus.widget;

public interface TouchCallbacks {
    void onClicked();

    void onDragged(float x, float y, boolean released);
}
