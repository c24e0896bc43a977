/*
 * A LinearLayout that passes its measure, layout and size-change callbacks to one optional
 * listener, so outside code can react to resizing. The listener gets onMeasure and onLayout before
 * the superclass runs them, and gets onSizeChanged after the superclass call.
 */
package com.sybefen.fscommon_res.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

    public interface OnResizeListener {
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        void onSizeChanged(int w, int h, int oldw, int oldh);

        void onLayout(boolean changed, int l, int t, int r, int b);
    }

    /**
     * Holds a single listener; setting a new one replaces the old, and null turns the callbacks
     * off.
     */
    private OnResizeListener listener;

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listener != null) {
            // Runs before super.onMeasure, so the listener sees the specs before the children are
            // measured.
            listener.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (listener != null) {
            listener.onLayout(changed, l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after super.onSizeChanged, with the new and old sizes.
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

}
