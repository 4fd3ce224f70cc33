/*
 * A draggable, clickable floating switch that hosts an ArrowView. Touch events go to a
 * TouchTracker, which calls back onClicked or onDragged on this view. A click flips the arrow
 * direction and reports the new state through StateCallback. A drag moves the shared window params
 * so the finger stays at the view's centre, then notifies PositionCallback so the owner can apply
 * the move. Positions can be stored in and read from the default preferences, keyed by
 * orientation, with a centred default when nothing is saved.
 */
package com.dalvator.navibarplus.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dalvator.navibarplus.util.ContextExtensionsKt;
import com.dalvator.navibarplus.util.DisplayKt;

public final class SwitchView extends FloatLayout implements TouchCallbacks {
    private final TouchTracker touchTracker;
    private ArrowView arrowView;
    private StateCallback stateCallback;
    private PositionCallback positionCallback;

    public final StateCallback getSwitchViewStateChangedCallback() {
        return this.stateCallback;
    }

    public final void setSwitchViewStateChangedCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public final PositionCallback getSwitchViewPositionUpdatedCallback() {
        return this.positionCallback;
    }

    public final void setSwitchViewPositionUpdatedCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    /**
     * Any value other than landscape, including undefined or square, maps to the portrait name, so
     * those cases share the portrait preference keys.
     */
    private final String orientationName(int orientation) {
        String x;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            x = "ORIENTATION_LANDSCAPE";
        } else {
            x = "ORIENTATION_PORTRAIT";
        }

        return x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.touchTracker.handleTouch(event);
    }

    /**
     * Short and long screen sides are worked out first, so the result does not depend on how the
     * display is currently rotated. For example, a 1080×1920 display with a 90×90 cell gives (495,
     * 915) in portrait and (915, 495) in landscape.
     */
    private final Point getDefaultPosition(int orientation) {
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        Context context = this.getContext();
        Point screenSize = DisplayKt.getDisplaySize(ContextExtensionsKt.getDefaultDisplay(context));
        int screenShort = screenSize.x;
        int screenLong = screenSize.y;
        if (screenSize.x > screenSize.y) {
            screenShort = screenSize.y;
            screenLong = screenSize.x;
        }

        // The short side is offset by the cell width and the long side by the cell height, and the
        // two are then swapped for landscape.
        screenShort = screenShort / 2 - this.getExpectedCellWidth() / 2;
        screenLong = screenLong / 2 - this.getExpectedCellHeight() / 2;
        Point result;
        if (isPortrait) {
            result = new Point(screenShort, screenLong);
        } else {
            result = new Point(screenLong, screenShort);
        }

        return result;
    }

    /**
     * Builds keys such as ORIENTATION_PORTRAIT_X and ORIENTATION_PORTRAIT_Y. A missing key falls
     * back to the centred default for that orientation.
     */
    public final int[] loadLocation(int orientation) {
        String orientationName = this.orientationName(orientation);
        String x = orientationName + "_X";
        String y = orientationName + "_Y";
        Point defaultPosition = this.getDefaultPosition(orientation);
        Context context = this.getContext();
        int savedX = ContextExtensionsKt.getDefaultPrefs(context).getInt(x, defaultPosition.x);
        context = this.getContext();
        int savedY = ContextExtensionsKt.getDefaultPrefs(context).getInt(y, defaultPosition.y);
        return new int[]{savedX, savedY};
    }

    /**
     * Writes to the same keys that loadLocation reads. locationOnScreen must hold at least two
     * entries, x then y. apply returns without waiting for the write to reach disk.
     */
    public final void saveLocation(int orientation, int[] locationOnScreen) {
        String orientationName = this.orientationName(orientation);
        String x = orientationName + "_X";
        String y = orientationName + "_Y";
        Context context = this.getContext();
        SharedPreferences.Editor editor = ContextExtensionsKt.getDefaultPrefs(context).edit();
        editor.putInt(x, locationOnScreen[0]);
        editor.putInt(y, locationOnScreen[1]);
        editor.apply();
    }

    /**
     * This runs after FloatLayout's constructor, so the expected sizes already hold the defaults.
     * The centring here uses the raw display size, not the orientation-aware defaults.
     */
    private final void initLayout() {
        FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(this.getExpectedCellWidth(), this.getExpectedCellHeight());
        this.addView(this.arrowView, arrowLayoutParams);
        Context context = this.getContext();
        Point screenSize = DisplayKt.getDisplaySize(ContextExtensionsKt.getDefaultDisplay(context));
        this.getFloatLayoutParam().x = screenSize.x / 2 - this.getExpectedCellWidth() / 2;
        this.getFloatLayoutParam().y = screenSize.y / 2 - this.getExpectedCellHeight() / 2;
    }

    @Override
    public void onDragged(float x, float y, boolean released) {
        // Raw coordinates are the finger's position on screen. Subtracting half the measured size
        // keeps the finger at the view's centre, so a finger at (500, 800) with a 90×90 view gives
        // a window origin of (455, 755).
        this.getFloatLayoutParam().x = (int) x - this.getMeasuredWidth() / 2;
        this.getFloatLayoutParam().y = (int) y - this.getMeasuredHeight() / 2;
        // Only the params object is edited here. The callback is what lets the owner apply the new
        // position, and released marks the final position of a drag.
        PositionCallback callback = this.positionCallback;
        if (callback != null) {
            callback.onPositionUpdated(released);
        }

    }

    @Override
    public void onClicked() {
        // invalidate makes onDraw run again with the flipped direction, and the callback then gets
        // the value after the flip.
        this.arrowView.setArrowIncoming(!this.arrowView.getArrowIncoming());
        this.arrowView.invalidate();
        boolean arrowIncoming = this.arrowView.getArrowIncoming();
        StateCallback callback = this.stateCallback;
        if (callback != null) {
            callback.onStateChanged(arrowIncoming);
        }

    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The tracker and the arrow must both exist before initLayout adds the arrow and before
        // any touch arrives.
        this.touchTracker = new TouchTracker(this);
        this.arrowView = new ArrowView(context, null, 0);
        this.initLayout();
    }
}
