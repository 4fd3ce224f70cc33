/*
 * A Handler that turns messages whose what is 1 into a RefreshEvent posted on the default
 * EventBus.
 */
package com.dalvator.navibarplus;

import android.os.Handler;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;

public final class RefreshHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A null message or any other what code is ignored. Only code 1 leads to a post, and each
        // such message posts a fresh event.
        if (msg != null && msg.what == 1) {
            EventBus.getDefault().post(new RefreshEvent());
        }

    }
}
