// Stand-in for the host app's part: the host's log, written to android.util.Log.
package com.sybefen.fxlog;

import android.util.Log;

public class FCLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
