package com.dalvator.navibarplus.widget;

public interface PositionCallback {
    void onPositionUpdated(boolean released);
}
