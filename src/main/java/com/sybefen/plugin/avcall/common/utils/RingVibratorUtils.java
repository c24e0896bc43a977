/*
 * Starts a repeating vibration pattern on the system vibrator and later stops it. The vibrator
 * handle is kept in a static field between the two calls.
 */
package com.sybefen.plugin.avcall.common.utils;

import android.content.Context;
import android.os.Vibrator;

public class RingVibratorUtils {

    public static final String TAG = RingVibratorUtils.class.getSimpleName();
    private static Vibrator vibrator = null;

    //振动一直持续   请配合cancelVibrator()使用
    @Deprecated
    public static void startVibrator(Context context) {
        AVLogUtils.logWarning(TAG, "start Vibrator");
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The entries alternate off and on durations in milliseconds: wait 1000, vibrate 800, wait
        // 500, vibrate 1000, then repeat from index 0.
        long[] pattern = {1000, 800, 500, 1000}; // OFF/ON/OFF/ON...
        vibrator.vibrate(pattern, 0);
        //repeat = 0 表示一直振动
        //-1（或者其他小于零的数字） 表示振动不重复
    }

    public static void cancelVibrator() {
        if (vibrator != null) {
            AVLogUtils.logWarning(TAG, "cancel Vibrator");
            vibrator.cancel();
            // Clearing the handle makes the next start fetch the service again and turns a second
            // cancel into a no-op.
            vibrator = null;
        }
    }
}
