/*
 * Returns the current display width or height in raw pixels, read from the context's resources on
 * each call.
 */
package com.sybefen.fscommon_res.weex_load_from_http;

import android.content.Context;

public class ScreenUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
