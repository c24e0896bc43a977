/*
 * A TextView that tells an optional listener when its size changes and keeps an isMeasured flag
 * that outside code sets and reads. Any text change sets the flag back to false, so a caller can
 * tell whether it has already handled the current text.
 */
package com.sybefen.fscommon_res.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewForResize extends TextView {

    public interface ISizeChangedListener {
        void onSizeChanged();
    }

    public TextViewForResize(Context context) {
        // This constructor does not call init, unlike the two that take attributes.
        super(context);
    }

    public TextViewForResize(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewForResize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Cleared before the superclass handles the change, so any new text counts as not yet
        // measured.
        isMeasured = false;
        super.onTextChanged(text, start, before, after);
    }

    ISizeChangedListener listener;

    public void setSizeChangedListener(ISizeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Set only by setIsMeasured from outside, and reset to false only by onTextChanged.
     */
    boolean isMeasured;

    public void setIsMeasured(boolean isMeasured) {
        this.isMeasured = isMeasured;
    }



    public boolean getIsMeasured() {
        return isMeasured;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            // The listener gets no sizes; it has to read them from the view itself.
            listener.onSizeChanged();
        }
    }

}
