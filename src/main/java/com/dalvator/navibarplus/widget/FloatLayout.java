/*
 * A FrameLayout meant to be shown as its own overlay window. It always measures to the default
 * cell size from resources, and it prepares the WindowManager.LayoutParams for that window once,
 * at construction. Subclasses position the window by editing x and y on the shared params object
 * returned by getFloatLayoutParam. The expected cell sizes start at the defaults, and subclasses
 * read them when sizing children and computing positions.
 */
package com.dalvator.navibarplus.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalvator.navibarplus.R;
import com.dalvator.navibarplus.util.ContextExtensionsKt;

/**
 * 一个开放的自定义控件，用作浮动窗口。
 */
public class FloatLayout extends FrameLayout {
    /**
     * This is the single params object for the overlay window. Callers get this same instance, so
     * changes to its x and y are visible to whoever applies it.
     */
    private WindowManager.LayoutParams floatLayoutParam;
    /**
     * Starts as the default cell width and is used by subclasses for layout and centring. Changing
     * it does not resize floatLayoutParam.
     */
    private int expectedCellWidth;
    private int expectedCellHeight;

    public final WindowManager.LayoutParams getFloatLayoutParam() {
        return this.floatLayoutParam;
    }

    public final void setFloatLayoutParam(WindowManager.LayoutParams floatLayoutParam) {
        this.floatLayoutParam = floatLayoutParam;
    }

    public final int getExpectedCellWidth() {
        return this.expectedCellWidth;
    }

    public final void setExpectedCellWidth(int expectedCellWidth) {
        this.expectedCellWidth = expectedCellWidth;
    }

    public final int getExpectedCellHeight() {
        return this.expectedCellHeight;
    }

    public final void setExpectedCellHeight(int expectedCellHeight) {
        this.expectedCellHeight = expectedCellHeight;
    }

    private final int getDefaultCellWidth() {
        Context context = this.getContext();
        return (int) ContextExtensionsKt.getDimensionPx(context, R.dimen.default_cell_width);
    }

    private final int getDefaultCellHeight() {
        Context context = this.getContext();
        return (int) ContextExtensionsKt.getDimensionPx(context, R.dimen.default_cell_height);
    }

    /**
     * The window is anchored at the top-left, so x and y are measured from the screen's top-left
     * corner.
     */
    private final WindowManager.LayoutParams buildLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Android O and later requires TYPE_APPLICATION_OVERLAY for app overlay windows. Earlier
        // levels fall back to TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys go to other windows. Not touch-modal, so touches outside this
        // window pass to the windows behind. Outside touches are still reported to this window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = this.expectedCellWidth;
        layoutParams.height = this.expectedCellHeight;
        return layoutParams;
    }

    /**
     * super.onMeasure still runs so children get measured. The reported size is then overridden
     * with the default cell size, whatever the parent's specs or the expected sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(this.getDefaultCellWidth(), this.getDefaultCellHeight());
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cell sizes are set first, so buildLayoutParams gives the window the default cell
        // size. Later changes to the expected sizes never reach floatLayoutParam.
        this.expectedCellWidth = this.getDefaultCellWidth();
        this.expectedCellHeight = this.getDefaultCellHeight();
        this.floatLayoutParam = this.buildLayoutParams();
    }
}
