// Stand-in for the host app's part: device state (wired headset) read from the system audio service.
package com.lidroid.xutils;

import android.content.Context;
import android.media.AudioManager;

public class FSDevice {
    public static class Headset {
        public static boolean isWiredHeadsetOn(Context context) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager != null && audioManager.isWiredHeadsetOn();
        }
    }
}
