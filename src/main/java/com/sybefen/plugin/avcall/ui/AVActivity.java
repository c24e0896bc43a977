/*
 * Hosts the audio/video call screens and picks which one to show from an integer view id in the
 * launching intent. Before any screen is built, record-audio and camera permission must both be
 * held. If either is missing, PermissionExecuter requests them and calls gotoView again from its
 * grant callback; onResume retries as well while no view has been built. AVViewUtils then attaches
 * the matching fragment and presenter, and the activity finishes when the id is absent or the
 * screen cannot be opened.
 */
package com.sybefen.plugin.avcall.ui;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mibetra.fs.common_utils.permission.GrantedExecuter;
import com.sybefen.fscommon_res.permission.PermissionExecuter;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;

public class AVActivity extends BaseActivity {
    private static final String TAG = AVActivity.class.getSimpleName();

    /**
     * One executor per activity, used by gotoView when a permission is missing;
     * onRequestPermissionsResult passes results on through the PermissionExecuter class.
     */
    private PermissionExecuter permissionExecuter = new PermissionExecuter(); //申请权限

    /**
     * Screen selector read in onCreate, kept so the permission callback and onResume retries can
     * rebuild the same screen.
     */
    private int viewId;
    /**
     * Set once gotoView gets past the permission check; onResume only retries while this is still
     * false.
     */
    private boolean inited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVLogUtils.logWithCallInfo(TAG, "onCreate");
        setContentView(R.layout.fav_activity_incoming_layout);
        AVLogUtils.logWithCallInfo(TAG, "onCreate1");

        //显示在锁屏之上
        CommonUtils.showOverLockScreen(this);

        //音量键调节通话音量
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // A missing extra yields the default -1, which takes the finish path below.
        viewId = getIntent().getIntExtra("KEY_AV_VIEW_ID", -1);
        if (viewId == -1) {
            AVLogUtils.logWithCallInfo(TAG, "invalid view id, finish AVActivity!" + getCallingActivity());
            FSAVStatHelper.getInstance().onViewIdInvalid();
            CommonUtils.showToast("页面初始化异常");
            finish();
        } else {
            gotoView(viewId);
        }
    }

    private void gotoView(int viewId) {
        boolean ret = false;
        // Both permissions are required together, so holding only one still triggers the request.
        String[] permissionArr = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
        if (!PermissionExecuter.hasAllPermissions(this, permissionArr)) {
            // The grant callback re-enters gotoView, which checks the permissions again before
            // building anything.
            permissionExecuter.requestPermissions(this, permissionArr, true, true, new GrantedExecuter() {
                @Override
                public void exe() {
                    gotoView(viewId);
                }
            });
        } else {
            // Set before the switch, so onResume stops retrying even when opening the screen
            // fails; the activity finishes in that case anyway.
            inited = true;
            // An id with no case leaves ret false, so it is handled like a failed open: for
            // example 10005 shows the toast and finishes.
            switch (viewId) {
                case 10001:
                    ret = AVViewUtils.gotoIncomingView(this);
                    break;
                case 10002:
                    ret = AVViewUtils.gotoPairAcceptView(this);
                    break;
                case 10003:
                    ret = AVViewUtils.gotoPairDialView(this);
                    break;
                case 10004:
                    ret = AVViewUtils.gotoMultiOutDailView(this);
                    break;
            }
            if (!ret) {
                CommonUtils.showToast("服务启动失败");
                AVLogUtils.logWithCallInfo(TAG, "open view failed and finish activity!");
                finish();
            } else {
                AVLogUtils.logWithCallInfo(TAG, "页面初始化OK!");
            }
        }
    }

    /**
     * 从权限申请页面回来之后再走一遍流程
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Retries after returning with both permissions granted if the grant callback did not already
        // build the view.
        if (!inited && PermissionExecuter.hasAllPermissions(this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"})) {
            gotoView(viewId);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        // Results are not examined here; they are handed on to PermissionExecuter.
        PermissionExecuter.notifyPermissionsChange(permission, grantResults);
    }

    /**
     * 管理员界面打开时关闭管理员界面
     */
    @Override
    public void onBackPressed() {
        // Only an open admin screen is acted on: it is closed and the multi-party screen beneath
        // it is shown again.
        if (AVViewUtils.isAdminViewOpen(this)) {
            AVViewUtils.closeAdminView(this);
            return;
        }
    }
}
