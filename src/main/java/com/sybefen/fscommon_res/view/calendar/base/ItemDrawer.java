/*
 * Base class for painting one calendar cell. The constructor builds an anti-aliased,
 * center-aligned fill paint and its text baseline offset, and subclasses draw each day in drawItem
 * using that paint.
 */
package com.sybefen.fscommon_res.view.calendar.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.sybefen.fscommon_res.view.calendar.bean.DateBean;

public abstract class ItemDrawer<T> {
    protected float textBaseline;
    protected Paint paint;
    private DisplayMetrics displayMetrics;

    public ItemDrawer(Context context) {
        initPaint(context);
    }

    protected void initPaint(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12 scaled pixels, so with a scaledDensity of 2 it is 24 px. The
        // baseline below is computed from this size.
        paint.setTextSize(12 * displayMetrics.scaledDensity);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // offset that vertically centers text around the draw point
        textBaseline = -(fontMetrics.top + fontMetrics.bottom) / 2;
    }


    /**
     * Receives the cell bounds, the day, the display mode, its selection state, the row height and
     * the day's mark object.
     */
    public abstract void drawItem(Canvas canvas, Rect clip, DateBean day, MonthView.CalendarMode mode, boolean selected, int itemHeight, T object);


}
