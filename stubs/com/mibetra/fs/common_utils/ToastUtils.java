// Stand-in for the host app's toast helper (com.mibetra.fs.common_utils): shows an android Toast.
package com.mibetra.fs.common_utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mibetra.fs.pluginapi.HostInterfaceManager;

public class ToastUtils {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg, int duration) {
        show(msg, duration, -1, 0, 0);
    }

    public static void show(final String msg, final int duration, final int gravity, final int xOffset, final int yOffset) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Context context = HostInterfaceManager.getHostInterface().getApp();
                Toast toast = Toast.makeText(context, msg, duration);
                if (gravity != -1) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
