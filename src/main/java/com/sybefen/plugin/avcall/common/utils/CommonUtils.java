/*
 * Gathers small helpers for the call screens: account lookups through the host's AccountManager,
 * toasts and notifications through host interfaces, and avatar loading with Universal Image
 * Loader. It also covers a screen wake lock, lock-screen window flags, participant id extraction
 * and elapsed-time formatting. The only shared state is the static wake lock, which
 * acquireWakeLock creates and holds and releaseWakeLock releases and clears.
 */
package com.sybefen.plugin.avcall.common.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.AccountManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.sybefen.fshttp.web.http.WebApiUtils;
import com.sybefen.fxdblib.beans.SessionListRec;
import com.sybefen.fxdblib.beans.SessionParticipantSLR;
import com.sybefen.plugin.avcall.App;
import com.sybefen.plugin.avcall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
    private static final String logTag = CommonUtils.class.getSimpleName();
    /**
     * Created on the first acquire and reset to null on release, so each acquire after a release
     * builds a new lock.
     */
    private static PowerManager.WakeLock wakeLock = null;

    public static void showToast(String server) {
        ToastUtils.show(server, 0, 17, 0, 0);
    }

    /**
     * Synchronized on the class, as is removeNotification, so a show and a remove never
     * interleave.
     */
    public static synchronized void showNotification(Intent intent) {
        HostInterfaceManager.getAVNotification().showNotification(HostInterfaceManager.getHostInterface().getApp(), intent);
    }

    public static synchronized void removeNotification() {
        HostInterfaceManager.getAVNotification().removeNotification(HostInterfaceManager.getHostInterface().getApp());
    }

    public static int getEmployeeId() {
        return AccountManager.getAccount().getEmployeeIntId();
    }

    public static String getEnterpriseAccount() {
        return AccountManager.getAccount().getEnterpriseAccount();
    }

    public static void displayAvatar(ImageView head, String personImg) {
        ImageLoader.getInstance().displayImage(WebApiUtils.getDownloadUrlForImg(personImg, 1), head, buildAvatarOptions());
    }

    /**
     * Every outcome other than success shows the default head drawable. Images are cached in
     * memory and on disk, scaled with EXACTLY, and decoded as RGB_565 at two bytes per pixel.
     */
    public static DisplayImageOptions buildAvatarOptions() {
        return new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.drawable.user_head)
                .showImageForEmptyUri(R.drawable.user_head)
                .showImageOnFail(R.drawable.user_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static void moveCurrentTaskToBack(Activity activity) {
        AVLogUtils.logWarning(logTag, "moveCurrentTaskToBack");
        activity.moveTaskToBack(true);
    }

    /**
     * The isHeld check means repeated calls hold the lock only once, so a single releaseWakeLock
     * undoes them all. The lock keeps the screen bright, and ON_AFTER_RELEASE keeps it lit a
     * little longer after release.
     */
    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, logTag);
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = km.inKeyguardRestrictedInputMode();
        return locked;
    }

    /**
     * 锁屏时使当前界面显示在锁屏之上，点亮屏幕并保持常亮。
     */
    public static void showOverLockScreen(Activity activity) {
        // Flags are added only while the keyguard is locked, and nothing here clears them
        // afterwards.
        if (activity != null && isKeyguardLocked(activity)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A null record yields an empty list. Ids of zero or below are skipped and duplicates are kept
     * in order; for example, ids 5, 0, 5 give [5, 5].
     */
    public static ArrayList<Integer> getParticipantIds(SessionListRec rec) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (rec != null) {
            List<SessionParticipantSLR> participants = rec.getParticipants();
            final int size = participants.size();
            for (int i = 0; i < size; ++i) {
                final SessionParticipantSLR p = participants.get(i);
                final int id = p.getParticipantId();
                if (id > 0) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    /**
     * Formats the time elapsed since an epoch-millisecond start as mm:ss, adding hh: only from one
     * hour on; a start of zero or less gives an empty string. For example, 3,725,000 ms elapsed
     * gives 3725 s, which is hour 1, minute 2, second 5, so "01:02:05", while 125 s gives "02:05".
     */
    public static String formatDuration(long start) {
        StringBuilder ret = new StringBuilder();

        if (start <= 0) {
            return ret.toString();
        }

        long now = System.currentTimeMillis();
        int end = (int) (now - start) / 1000;
        int hour = end / 3600;
        int minute = (end / 60) % 60;
        int second = end % 60;

        if (hour > 0) {
            if (hour < 10) {
                ret.append("0");
            }
            ret.append(hour).append(":");
        }

        if (minute < 10) {
            ret.append("0");
        }
        ret.append(minute).append(":");

        if (second < 10) {
            ret.append("0");
        }
        ret.append(second);
        if (second % 10 == 0) {

        }
        return ret.toString();
    }

    public static int getMyUserId() {
        return getEmployeeId();
    }

    public static String getEnterpriseAccount3() {
        return getEnterpriseAccount();
    }

}
