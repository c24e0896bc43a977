// Stand-in for the audio/video SDK's device helper.
package com.tencent.av.utils;

import android.content.Context;

public class PhoneStatusTools {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
