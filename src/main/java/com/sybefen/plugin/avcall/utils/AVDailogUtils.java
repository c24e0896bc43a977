/*
 * Builds and shows modal alert dialogs for the call screens and reports a button press back to the
 * caller. The three prompt methods pass fixed texts to showBaseAVDailog. That method sends a
 * Message, carrying the caller-supplied what code, to the given Handler, then dismisses the
 * dialog. The remaining dialogs are informational and only dismiss themselves, except the
 * exit-old-call prompt, which also sends one message on its positive button.
 */
package com.sybefen.plugin.avcall.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;

/**
 * Suppresses lint's API-level check for the themed AlertDialog.Builder constructor used in every
 * method below.
 */
@SuppressLint("NewApi")
public class AVDailogUtils {

	@SuppressWarnings("unused")
	private static final String TAG = AVDailogUtils.class.getSimpleName();

	/**
	 * 在移动网络下弹框提示
	 */
	public static void showDailogOnMobileNetwork(Context context, final Handler handler, 
			final int onClickYesMsgWhat, final int onClickCancelMsgWhat) {
		
		// Positive sends onClickYesMsgWhat and negative sends onClickCancelMsgWhat, as in all
		// three prompts.
		showBaseAVDailog(context, handler, onClickYesMsgWhat, onClickCancelMsgWhat,
				"在移动网络环境下会影响语音通话质量，并产生手机流量，确认继续？",
				"继续",
				"取消");
	}
	
	/**
	 * 在语音通话开启时，要进入视频时的提示弹窗
	 */
	public static void showDailogIfEnterVideoMode(Context context, final Handler handler, 
			final int onClickYesMsgWhat, final int onClickCancelMsgWhat) {
		
		showBaseAVDailog(context, handler, onClickYesMsgWhat, onClickCancelMsgWhat,
				"开启视频通话会产生更多手机流量，确认继续？",
				"继续",
				"取消");
		
	}

	/**
	 * 在视频模式开启时，由wifi切换到移动网络时的提示
	 */
	public static void showDailogIfWifiToMobileOnVideoMode(Context context, final Handler handler, 
			final int onClickYesMsgWhat, final int onClickCancelMsgWhat) {
		
		// Here the positive button answers a question about switching to an audio call, so the yes
		// code stands for agreeing to switch rather than for continuing.
		showBaseAVDailog(context, handler, onClickYesMsgWhat, onClickCancelMsgWhat,
				"在移动网络下，视频通话会产生较大流量，是否切换到音频通话？",
				"是",
				"否");
	}
	
	/**
	 * Shared builder for two-button prompts whose answer goes through a Handler, so the caller
	 * receives it on the handler's thread rather than in a listener.
	 */
	public static void showBaseAVDailog(Context context, final Handler handler,
			final int onClickYesMsgWhat, final int onClickCancelMsgWhat,
			final String messageText, final String positiveText, final String negativeText) {
		
		// Not cancelable, so Back or an outside tap cannot close it, and one of the two button
		// handlers always runs.
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setCancelable(false)
				.setTitle("提示")
				.setMessage(messageText)
				.setPositiveButton(positiveText, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null handler is allowed: the dialog still shows and closes, but
						// nothing is reported.
						if (handler != null) {
							// Only what is set; arg1 and arg2 stay 0 and obj stays null.
							handler.obtainMessage(onClickYesMsgWhat).sendToTarget();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(negativeText, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (handler != null) {
							handler.obtainMessage(onClickCancelMsgWhat).sendToTarget();
						}
						dialog.dismiss();
					}
				}).create().show();
	}

	public static void showNoNetworkDailog(Context context) {

		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setCancelable(false)
				.setTitle("提示")
				.setMessage("当前网络不可用，无法通话，请检查你的网络设置")
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	/**
	 * Cancelable, so closing with Back sends nothing, exactly like pressing the negative button.
	 */
	public static void showExitOldCallIfEnterNewAVCallTip(Context context, final Handler handler, 
			final int position, final int onClickMsgWhat) {

		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setCancelable(true)
				.setTitle("提示")
				.setMessage("加入新的通话需要退出当前通话，是否继续？")
				.setPositiveButton("是", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (handler != null) {
							// The caller's position travels as arg1, so the receiver knows which
							// entry was chosen; arg2 is always 0.
							handler.obtainMessage(onClickMsgWhat, position, 0).sendToTarget();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("否", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Unlike the other dialogs, this one and the two below have no title.
	 */
	public static void showDailogOnExistOneAVCall(Context context) {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setCancelable(true)
				.setMessage("正在进行语音通话，稍后再试")
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	public static void showDailogOnNotMore4Video(Context context) {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setCancelable(true)
		.setMessage("最多只支持4名成员同时开启视频，您必须等到其他成员关闭视频后，才能开启")
		.setPositiveButton("我知道了", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	public static void showAVOnlySupportAndroid4VersionTip(Context context) {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		.setCancelable(true)
		.setMessage("电话会议只支持Android4.0及以上版本")
		.setPositiveButton("我知道了", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
}
