/*
 * Touch callback that is handed a view and its motion event and returns a boolean.
 */
package com.sybefen.cmviews.xlistview;

import android.view.MotionEvent;
import android.view.View;

public interface IXListTouchListener {
    boolean onTouch(View v, MotionEvent ev);
}
