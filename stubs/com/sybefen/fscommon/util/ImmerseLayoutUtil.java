// Stand-in for the host app's immersive-layout helper: keeps a title bar clear of a see-through status bar.
package com.sybefen.fscommon.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ImmerseLayoutUtil {

    public static void setImmerseTitleView(Activity activity, int titleViewId) {
        View title = activity.findViewById(titleViewId);
        if (title == null
                || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + statusBarHeight, title.getPaddingRight(),
                title.getPaddingBottom());
    }
}
