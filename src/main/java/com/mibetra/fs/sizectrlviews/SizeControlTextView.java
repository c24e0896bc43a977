/*
 * Adds no behaviour to TextView. Its three constructors pass the context, attributes and default
 * style straight through, so it inflates from XML like a plain TextView.
 */
package com.mibetra.fs.sizectrlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose size the host's SizeController may control.
 */
public class SizeControlTextView extends TextView {
    public SizeControlTextView(Context context) {
        super(context);
    }

    public SizeControlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeControlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
