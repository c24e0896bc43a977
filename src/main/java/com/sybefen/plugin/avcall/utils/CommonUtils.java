/*
 * Static helpers for the call plugin: showing toasts, showing the host's call notification,
 * reading the signed-in account, loading avatars with Universal Image Loader, launching the
 * incoming-call accept screens, and keeping the screen awake. It also unlocks over the keyguard,
 * collects participant ids and formats elapsed talk time. A single wake lock is held in a static
 * field shared by all callers: keepScreenOnBright creates and acquires it, releaseScreenOnBright
 * releases and clears it. The notification methods are synchronized on the class, so a show and a
 * remove never interleave.
 */
package com.sybefen.plugin.avcall.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.AccountManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.avcall.beans.IncommingParam;
import com.mibetra.fs.web.http.WebApiUtils;
import com.sybefen.fxdblib.beans.SessionListRec;
import com.sybefen.fxdblib.beans.SessionParticipantSLR;
import com.sybefen.plugin.avcall.AVApp;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.ui.AVMultiOutDailAcceptActivity;
import com.sybefen.plugin.avcall.ui.AVPairAcceptActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	
	private static final String TAG = CommonUtils.class.getSimpleName();
	
	public static final int MAX_SHOW_MEMBER_NUMBER = 60;
	
	private static PowerManager.WakeLock sWakeLock = null;
	
	public static final String KEY_SHOW_EMP_IMAGEURL = "key_show_emp_imageurl";
	public static final String KEY_SHOW_CONTENT = "key_show_content";
	public static final String KEY_NOTI_TICK_TEXT = "key_noti_tick_text";
	public static final String KEY_TALK_START_TIME = "key_talk_start_time";
	
	public static void showAVToast(String msg) {
		ToastUtils.show(msg, 0, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * The Context argument is not used; the host application object is passed to the notification
	 * instead.
	 */
	public synchronized static void showNotification(Context context, Intent intent) {
		HostInterfaceManager.getAVNotification().showNotification(HostInterfaceManager.getHostInterface().getApp(), intent);
	}
	
	public synchronized static void removeNotification(Context context) {
		HostInterfaceManager.getAVNotification().removeNotification(HostInterfaceManager.getHostInterface().getApp());
	}
	
	public static int getEmployeeId() {
		return AccountManager.getAccount().getEmployeeIntId();
	}
	
	public static String getEnterpriseAccount() {
		return AccountManager.getAccount().getEnterpriseAccount();
	}
	
	public static void loadImage(ImageView imageView, String employeeImgKey) {
		final String url = WebApiUtils.getDownloadUrlForImg(employeeImgKey, 1);
		ImageLoader.getInstance().displayImage(url, imageView, getAVUserHeadImgDisplayImageOptions());
	}
	
	/**
	 * Builds a new options object on each call. Images are cached in memory and on disk, and
	 * RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 needs.
	 */
	public static DisplayImageOptions getAVUserHeadImgDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
		.context(AVApp.getInstance())
		.showImageOnLoading(R.drawable.user_head)   //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.user_head)             // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.user_head)     // 设置图片加载或解码过程中发生错误显示的图片	
		.normalScaleType(ImageView.ScaleType.FIT_XY)
		.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
	    .build();                                   // 创建配置过得DisplayImageOption对象
	}
	
	public static void moveCurrentTaskToBack(Activity avCallActivity) {
		AVLogUtils.d(TAG, "moveCurrentTaskToBack");
		// Passing true moves the whole task back even if this activity is not the task's root.
		avCallActivity.moveTaskToBack(true);
	}
	
	public static void startAVPairAcceptActivity(Context mContext,
			IncommingParam incommingParam) {

		AVLogUtils.d(TAG, "startAVPair AcceptActivity param= " + incommingParam);

		Intent it = new Intent(mContext, AVPairAcceptActivity.class);
		// Both accept screens receive the param under this same key; putExtra needs IncommingParam
		// to be Serializable or Parcelable.
		it.putExtra("key_av_incomming_param", incommingParam);
		mContext.startActivity(it);
	}
	
	public static void startAVMultiAcceptActivity(Context mContext,
			IncommingParam incommingParam) {

		AVLogUtils.d(TAG, "startAVMulti AcceptActivity param= " + incommingParam);
		
		Intent it = new Intent(mContext, AVMultiOutDailAcceptActivity.class);
		it.putExtra("key_av_incomming_param", incommingParam);
		mContext.startActivity(it);
	}

	@SuppressWarnings("deprecation")
	public static void keepScreenOnBright(Context mContext) {
		// The lock is created lazily and reused until releaseScreenOnBright clears it.
		if (sWakeLock == null) {
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
		}
		// The isHeld check prevents a second acquire; wake locks are reference counted by default,
		// so a double acquire would need two releases.
		if (sWakeLock != null && !sWakeLock.isHeld()) {
			sWakeLock.acquire();
		}
	}
	
	public static void releaseScreenOnBright() {
		// The field is set to null only after a real release, so the next keepScreenOnBright call
		// creates a fresh lock.
		if (sWakeLock != null && sWakeLock.isHeld()) {
			sWakeLock.release();
			sWakeLock = null;
		}
	}
	
	public static boolean isKeyguardLocked(Context mContext) {
		KeyguardManager km = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}
	
	public static void unlockScreenIfIsKeyguardLocked(Activity activity) {
		if (activity != null && isKeyguardLocked(activity)) {
			// These flags let the activity show above the lock screen, turn the screen on and keep
			// it on, and dismiss a keyguard that has no secure lock.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}
	
	/**
	 * Never returns null: a null record gives an empty list, and ids of 0 or below are skipped, so
	 * participant ids 5, 0 and 9 yield [5, 9].
	 */
	public static ArrayList<Integer> parseEmpIdLists(SessionListRec sessionListRecord) {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		if (sessionListRecord != null) {
			List<SessionParticipantSLR> spList = sessionListRecord.getParticipants();
			final int size = spList.size();
			int empId = 0;
			for (int j = 0; j < size; j++) {
				empId = spList.get(j).getParticipantId();
				if (empId > 0) {
					idList.add(empId);
				}
			}
		}
		return idList;
	}
	
	public static String getTalkTimeString(long talkStartTime) {
		
		final StringBuilder timeBuf = new StringBuilder();
		// A start time of 0 or below means talk has not started, so the result is an empty string.
		if (talkStartTime <= 0l) {
			return timeBuf.toString();
		}
		// Elapsed milliseconds become whole seconds; for example, 3725 s gives hour 1, minute 2,
		// second 5, shown as "01:02:05", while 125 s gives "02:05".
		final int gapTime = (int)(System.currentTimeMillis() - talkStartTime) / 1000;
		final int hour    = gapTime / 3600;
		final int minute  = (gapTime / 60) % 60;
		final int second  = gapTime % 60;
		// The hour field appears only after the first hour and is padded to two digits below 10.
		if (hour > 0) {
			if (hour < 10) {
				timeBuf.append("0");
			}
			timeBuf.append(hour).append(":");
		}
		if (minute < 10) {
			timeBuf.append("0");
		}
		timeBuf.append(minute).append(":");
		if (second < 10) {
			timeBuf.append("0");
		}
		timeBuf.append(second);
		
		if (AVLogUtils.TEST_DEBUG) {
			// Logs only when the second count is a multiple of 10, which keeps output low when
			// this is polled every second.
			if (second % 10 == 0) {
				AVLogUtils.d(TAG, "getTalkTimeString = " + timeBuf.toString() + ", gapTime = " + gapTime);
			}
		}
		
		return timeBuf.toString();
	}
	
}
