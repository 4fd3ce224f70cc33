/*
 * Draws four copies of one chevron arranged around the centre of a 3×3 grid that covers the view.
 * Together they point either all inward or all outward, depending on arrowIncoming. The
 * constructor renders a left-pointing chevron into a bitmap a third of the cell size and sets it
 * as the image. A layout listener then keeps the drawable's bounds at a third of the measured
 * size, so one copy fills one grid cell. onDraw translates and rotates the canvas for each copy.
 * Callers flip arrowIncoming and must invalidate the view to see the change.
 */
package com.dalvator.navibarplus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dalvator.navibarplus.R;
import com.dalvator.navibarplus.util.ContextExtensionsKt;
import com.dalvator.navibarplus.util.LogKt;

/**
 * 切换的视图背景，用于支持自定义绘图。
 */
public final class ArrowView extends ImageView {
    /**
     * Holds the bitmap that drawArrowBitmap renders and hands to setImageBitmap.
     */
    private Bitmap bitmap;
    /**
     * When true, onDraw points every chevron toward the centre; when false, every chevron points
     * outward.
     */
    private boolean arrowIncoming = true;

    public final boolean getArrowIncoming() {
        return this.arrowIncoming;
    }

    public final void setArrowIncoming(boolean arrowIncoming) {
        this.arrowIncoming = arrowIncoming;
    }

    /**
     * The chevron's tip sits at a quarter of the width and half the height, and its two arms end
     * at three quarters of the width, inset 2dp from the top and bottom. For a 90×90 px cell the
     * bitmap is 30×30, the tip is at (7, 15) and the arms end at x = 22.
     */
    private final void drawArrowBitmap(Context context) {
        int cellWidth = (int) ContextExtensionsKt.getDimensionPx(context, R.dimen.default_cell_width);
        int cellHeight = (int) ContextExtensionsKt.getDimensionPx(context, R.dimen.default_cell_height);
        int drawWidth = cellWidth / 3;
        int drawHeight = cellHeight / 3;
        // A bitmap with alpha keeps everything outside the stroke transparent, so only the chevron
        // shows when the image is drawn.
        bitmap = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setStrokeWidth(ContextExtensionsKt.getDimensionPx(context, R.dimen.icon_switch_stroke_width));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke style draws only the open path. With a fill style the three points would be
        // closed into a solid triangle.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextExtensionsKt.getColorCompat(context, R.color.colorCellLine));
        paint.setAntiAlias(true);
        int rightX = drawWidth / 2 + drawWidth / 4;
        int topY = ContextExtensionsKt.dpToPx(context, 2);
        Point topEnd = new Point(rightX, topY);
        int leftX = drawWidth / 4;
        int middleY = drawHeight / 2;
        Point tip = new Point(leftX, middleY);
        int bottomY = drawHeight - ContextExtensionsKt.dpToPx(context, 2);
        Point bottomEnd = new Point(rightX, bottomY);
        Path path = new Path();
        path.moveTo(topEnd.x, topEnd.y);
        path.lineTo(tip.x, tip.y);
        path.lineTo(bottomEnd.x, bottomEnd.y);
        Canvas bgCanvas = new Canvas(bitmap);
        bgCanvas.drawPath(path, paint);
        LogKt.debug("real height is : " + drawHeight);
        LogKt.debug("real width is : " + drawWidth);
        LogKt.debug(String.valueOf(bottomEnd.x));
        LogKt.debug(String.valueOf(bottomEnd.y));
        this.setImageBitmap(bitmap);
    }

    /**
     * super.onDraw is not called, so ImageView's normal single drawing of the image is skipped and
     * only the four placed copies appear.
     */
    @Override
    protected void onDraw(Canvas c) {
        // Each grid cell is a third of the canvas, for example 30 px for a 90 px canvas. The
        // division is done on ints before the result becomes a float.
        float arrowWidth = c.getWidth() / 3;
        float arrowHeight = c.getHeight() / 3;
        Drawable originArrowDrawable = this.getDrawable();
        // Rotation pivots on the drawable's own centre, so each copy turns in place inside its
        // cell after the cell translation.
        float centerX = (float) (originArrowDrawable.getBounds().right - originArrowDrawable.getBounds().left) / 2;
        float centerY = (float) (originArrowDrawable.getBounds().bottom - originArrowDrawable.getBounds().top) / 2;
        // Canvas rotation is clockwise. Inward mode leaves the right copy as drawn, pointing left;
        // the left copy is turned 180 to point right; the top copy is turned 270 to point down;
        // and the bottom copy is turned 90 to point up. Each one faces the centre.
        if (this.arrowIncoming) {
            c.save();
            c.translate(2 * arrowWidth, arrowHeight);
            originArrowDrawable.draw(c);
            c.restore();
            c.save();
            c.translate(0.0F, arrowHeight);
            c.rotate(180.0F, centerX, centerY);
            originArrowDrawable.draw(c);
            c.restore();
            c.save();
            c.translate(arrowWidth, 0.0F);
            c.rotate(270.0F, centerX, centerY);
            originArrowDrawable.draw(c);
            c.restore();
            // This save is left open on purpose. The draw and restore after the if/else complete
            // the bottom copy, so each branch must keep exactly one save unbalanced.
            c.save();
            c.translate(arrowWidth, 2 * arrowHeight);
            c.rotate(90.0F, centerX, centerY);
        } else {
            c.save();
            c.translate(arrowWidth, 0.0F);
            c.rotate(90.0F, centerX, centerY);
            originArrowDrawable.draw(c);
            c.restore();
            c.save();
            c.translate(0.0F, arrowHeight);
            originArrowDrawable.draw(c);
            c.restore();
            c.save();
            c.translate(arrowWidth, 2 * arrowHeight);
            c.rotate(270.0F, centerX, centerY);
            originArrowDrawable.draw(c);
            c.restore();
            // As in the other branch, this save is closed by the shared restore that follows the
            // if/else.
            c.save();
            c.translate(2 * arrowWidth, arrowHeight);
            c.rotate(180.0F, centerX, centerY);
        }

        // This draws the fourth copy for whichever branch ran, using the transform that branch
        // left in place.
        originArrowDrawable.draw(c);
        c.restore();
        LogKt.debug("c width is : " + c.getWidth());
        LogKt.debug("width is : " + arrowWidth);
        LogKt.debug("drawable width is : " + (originArrowDrawable.getBounds().right - originArrowDrawable.getBounds().left));
        LogKt.debug("drawable height is : " + (originArrowDrawable.getBounds().bottom - originArrowDrawable.getBounds().top));
    }

    /**
     * The bitmap is set during construction, so getDrawable is non-null by the time onDraw runs.
     * The listener resizes the drawable's bounds after each global layout.
     */
    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.drawArrowBitmap(context);
        this.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        Drawable drawable = ArrowView.this.getDrawable();
                        if (drawable != null) {
                            // A third of the measured size matches the grid cell that onDraw uses.
                            // Without this, the drawable would keep its bitmap-sized bounds.
                            drawable.setBounds(0, 0, ArrowView.this.getMeasuredWidth() / 3, ArrowView.this.getMeasuredHeight() / 3);
                        }
                    }
                });
    }
}
