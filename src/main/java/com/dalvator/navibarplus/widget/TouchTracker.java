/*
 * Turns a view's raw touch stream into click and drag callbacks. A down records the start point
 * and time. Movement of at least 8dp from that point switches the gesture into drag mode, and
 * after that each move reports its raw screen position. On up, a drag reports its final position
 * as released. Without a drag, a press held for 1000 ms or longer only logs, and a shorter press
 * reports a click. The recorded fields are reset on every down, so the tracker keeps state across
 * one gesture at a time.
 */
package com.dalvator.navibarplus.widget;

import android.content.Context;
import android.view.MotionEvent;

import com.dalvator.navibarplus.MyApplication;
import com.dalvator.navibarplus.util.ContextExtensionsKt;
import com.dalvator.navibarplus.util.LogKt;

public final class TouchTracker {
    /**
     * The hold time in milliseconds at or above which an up without a drag is not treated as a
     * click.
     */
    private final long longPressTimeout;
    private float downX;
    private float downY;
    private long downTime;
    /**
     * Becomes true once the finger passes the drag threshold, and stays true until the next down.
     */
    private boolean moved;
    private TouchCallbacks callback;

    /**
     * Supplies the application context for the dp-to-pixel conversion, since the tracker holds no
     * view.
     */
    private final Context getAppContext() {
        return MyApplication.Companion.getInstance();
    }

    /**
     * Straight-line distance; for example, from (0, 0) to (3, 4) the result is 5.
     */
    private final float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    public final boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                this.downTime = System.currentTimeMillis();
                this.moved = false;
                break;
            case MotionEvent.ACTION_UP:
                if (this.moved) {
                    this.callback.onDragged(event.getRawX(), event.getRawY(), true);
                    return true;
                } else {
                    // For example, a down at t followed by an up at t + 1200 ms with no drag
                    // produces neither a click nor a drag.
                    if (System.currentTimeMillis() - this.downTime >= this.longPressTimeout) {
                            LogKt.debug("long");
                        return true;
                    }

                    this.callback.onClicked();
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                if (this.moved) {
                    // Raw coordinates are used because the window moves under the finger, so
                    // view-relative positions would shift during the drag.
                    this.callback.onDragged(event.getRawX(), event.getRawY(), false);
                    return false;
                } else {
                    // The threshold is checked against view-relative positions, which stay
                    // comparable because the window has not moved before drag mode starts. The
                    // drag begins with the next move event, not this one.
                    if (this.distance(this.downX, this.downY, event.getX(), event.getY()) >= ContextExtensionsKt.dpToPx(this.getAppContext(), 8)) {
                        this.moved = true;
                            LogKt.debug("move ");
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                System.out.println("cancel");
                // A drag cut short ends where it was, as a release does.
                if (this.moved) {
                    this.callback.onDragged(event.getRawX(), event.getRawY(), true);
                }
                return true;
        }

        return false;
    }

    public TouchTracker(TouchCallbacks onTouchEventCallback) {
        this.callback = onTouchEventCallback;
        this.longPressTimeout = 1000L;
    }
}
