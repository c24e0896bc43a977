package com.sybefen.cmviews;

import android.widget.PopupWindow;

/**
 * Pop-up list window; FSListPopWindow$1 closes it on click.
 */
public class FSListPopWindow extends PopupWindow {
}
