package com.dalvator.navibarplus.widget;

public interface StateCallback {
    void onStateChanged(boolean arrowIncoming);
}
