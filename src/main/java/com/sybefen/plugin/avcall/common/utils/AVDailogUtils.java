/*
 * Shows the call module's alert dialogs and turns each button press into a Handler message, so
 * callers react on the handler's thread instead of inside listeners. Three fixed-text prompts
 * about mobile data and video delegate to showConfirmDialog. That method maps the positive button
 * to continueMsg and the negative one to cancelMsg. The join-call prompt sends one message
 * carrying the call id, and the video-limit notice sends none.
 */
package com.sybefen.plugin.avcall.common.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Suppresses lint's API-level check for the two-argument AlertDialog.Builder constructor used by
 * the dialogs here.
 */
@SuppressLint("NewApi")
public class AVDailogUtils {

    private static final String	logTag	= AVDailogUtils.class.getSimpleName();

    public static void showMobileNetworkDialog(Context context,
                                               Handler handler, int continueMsg, int cancelMsg) {
        showConfirmDialog(context, handler, continueMsg, cancelMsg,
                "在移动网络环境下会影响语音通话质量，并产生手机流量，确认继续？", "继续", "取消");
    }

    public static void showVideoDataDialog(Context context, Handler handler,
                                           int continueMsg, int cancelMsg) {
        showConfirmDialog(context, handler, continueMsg, cancelMsg,
                "开启视频通话会产生更多手机流量，确认继续？", "继续", "取消");
    }

    /**
     * Here the positive button, "是", means switching to audio, so continueMsg signals that choice
     * and cancelMsg signals keeping video.
     */
    public static void showVideoSwitchDialog(Context context, Handler handler,
                                             int continueMsg, int cancelMsg) {
        showConfirmDialog(context, handler, continueMsg, cancelMsg,
                "在移动网络下，视频通话会产生手机流量，是否切换到音频通话？", "是", "否");
    }

    /**
     * 显示确认对话框，包括两个按钮，点击后分别发送不同消息。
     */
    public static void showConfirmDialog(Context context,
                                         final Handler handler, final int continueMsg, final int cancelMsg,
                                         String message, String positiveBtnText, String negativeBtnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
        // Not cancelable, so back presses and outside taps do nothing and the dialog closes only
        // through a button. With a non-null handler, exactly one of the two messages is sent per
        // dialog shown. A null handler still lets the buttons close it.
        AlertDialog dialog = builder.setCancelable(false).setTitle("提示")
                .setMessage(message)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handler != null) {
                            handler.obtainMessage(continueMsg).sendToTarget();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handler != null) {
                            handler.obtainMessage(cancelMsg).sendToTarget();
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    public static void showJoinCallDialog(Context context, final Handler handler, final int callId, final int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
        // Cancelable, so back, outside taps and "否" all close without a message. Only "是" sends
        // msgId with callId as arg1 and 0 as arg2; for example, callId 7 with msgId 3 gives a
        // message whose what is 3 and arg1 is 7.
        AlertDialog dialog = builder.setCancelable(true)
                .setTitle("")
                .setMessage("加入新的通话需要退出当前通话，是否继续？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handler != null) {
                            handler.obtainMessage(msgId, callId, 0).sendToTarget();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Informational only: the single button just dismisses, and no message is sent.
     */
    public static void showVideoLimitDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
        AlertDialog dialog = builder
                .setCancelable(true)
                .setMessage("最多只支持4名成员同时开启视频，您必须等到其他成员关闭视频后，才能开启")
                .setPositiveButton("我知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                ).create();
        dialog.show();
    }

}
