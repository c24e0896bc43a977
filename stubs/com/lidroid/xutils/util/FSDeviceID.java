// Stand-in for the host app's part: this device's id, taken from the system's Android id.
package com.lidroid.xutils.util;

import android.content.Context;
import android.provider.Settings;

public class FSDeviceID {
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "device-" + context.getPackageName();
    }
}
