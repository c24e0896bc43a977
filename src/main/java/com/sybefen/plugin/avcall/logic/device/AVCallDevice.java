/*
 * Wraps the AV SDK device controller for microphone, camera, hands-free speaker and camera
 * switching, turning SDK failures into user-facing toasts, log lines and statistics events.
 * Microphone and camera failures are counted per instance and read back by
 * FSAVCallContextManager.finishCall for the call quality summary. Mic and hands-free changes
 * report success by return value, while camera enable and switch report through listener
 * callbacks. The query methods read state directly from the SDK wrapper.
 */
package com.sybefen.plugin.avcall.logic.device;

import android.util.Log;
import android.widget.Toast;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.permission.CameraPermissionCheckUtils;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FSAVDeviceController;
import com.sybefen.plugin.avcall.logic.sdkwrapper.IFTencentAVSDKWrapper;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;

public abstract class AVCallDevice{
    /**
     * These counters only increase; they start over when the context manager discards this device
     * and creates a new one.
     */
    protected int micFailures = 0;
    protected int cameraFailures = 0;

    private boolean cameraPermitted = true;

    private IFTencentAVSDKWrapper sdkWrapper ;

    /**
     * Both the controller and the permission check use the host application object obtained
     * through the host interface.
     */
    public AVCallDevice(){
        sdkWrapper = new FSAVDeviceController(HostInterfaceManager.getHostInterface().getApp());
        cameraPermitted = CameraPermissionCheckUtils.hasCameraPermission(HostInterfaceManager.getHostInterface().getApp());
    }

    /**
     * 开启/关闭麦克风
     */
    public boolean setMicEnabled(boolean enabled){
        AVLogUtils.logInfo("AVCallDevice", "enablemic");
        try {
            sdkWrapper.enableMicrophone(enabled);
            return true;
        } catch (Exception e) {
            if (enabled) {
                ToastUtils.show("麦克风打开失败，请重新进入会议");
            } else {
                ToastUtils.show("麦克风关闭失败，请重新进入会议");
            }
            micFailures ++;
            FSAVStatHelper.getInstance().onMicError();
            AVLogUtils.logWithCallInfo("AVCallDevice", Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Turning the camera off needs no permission, so enabled false always passes.
     */
    public boolean checkCameraPermission(boolean enabled){
        return !enabled || CameraPermissionCheckUtils.hasCameraPermission(HostInterfaceManager.getHostInterface().getApp());
    }

    /**
     * 开启/关闭摄像头
     */
    public void setCameraEnabled(final boolean enabled, final FSAVCommunicationStatusListener.OnEnableCameraListener listener){
        AVLogUtils.logInfo("AVCallDevice", "enableCamera");

        if(enabled &&!CameraPermissionCheckUtils.hasCameraPermission(HostInterfaceManager.getHostInterface().getApp())){
            //判断当前没有摄像头权限
            if (enabled) {
                listener.onEnableCameraFailed();
                ToastUtils.show("摄像头无法打开，请尝试在设置页面开启权限", Toast.LENGTH_SHORT);
            } else {
                listener.onEnableCameraSuccess();
            }
        }else{
            sdkWrapper.enableCamera(enabled, new FSAVCommunicationStatusListener.OnEnableCameraListener() {
                @Override
                public void onEnableCameraFailed() {
                    if (enabled) {
                        ToastUtils.show("摄像头开启失败，请重试");
                    } else {
                        ToastUtils.show("摄像头关闭失败，请重试");
                    }
                    AVCallDevice.this.cameraFailures++;

                    listener.onEnableCameraFailed();
                }

                @Override
                public void onEnableCameraSuccess() {
                    listener.onEnableCameraSuccess();
                }
            });

        }
    }

    /**
     * 开启/关闭免提
     */
    public boolean setHandfreeEnabled(boolean enabled,  IHandFreeCallback callback){
        AVLogUtils.logInfo("AVCallDevice", "enableHandfree:" + enabled);
        try {
            if (sdkWrapper.setHandFree(enabled, callback)) {
                return true;
            } else if (enabled) {
                ToastUtils.show("免提开启失败，请重试");
            } else {
                ToastUtils.show("免提关闭失败，请重试");
            }
        } catch (Exception e) {
            AVLogUtils.logWithCallInfo("AVCallDevice", "[enableHandfree]" + (enabled ? "TRUE" : "FALSE") + " exeception happened!");
            if (enabled) {
                ToastUtils.show("免提开启失败，请重试");
            } else {
                ToastUtils.show("免提关闭失败，请重试");
            }
            e.printStackTrace();
            AVLogUtils.logWithCallInfo("AVCallDevice", Log.getStackTraceString(e));
            FSAVStatHelper.getInstance().onHandfreeError();
        }
        return false;
    }
    /**
     * 麦克风是否开启
     */
    public boolean isMicEnabled(){
        AVLogUtils.logInfo("AVCallDevice", "isMicEnabled");
        // The SDK exposes mute state, so enabled is its negation.
        return !sdkWrapper.isMicMuted();
    }

    /**
     * 摄像头是否开启
     */
    public boolean isCameraEnabled(){
        AVLogUtils.logInfo("AVCallDevice", "isCameraEnabled");
        return sdkWrapper.isCameraOn();
    }

    /**
     * 免提是否开启
     */
    public boolean isHandfreeEnabled(){
        AVLogUtils.logInfo("AVCallDevice", "isHandfreeEnabled");
        return sdkWrapper.isSpeakerOn();
    }
    /**
     * 切换摄像头
     */
    public void switchCamera(final FSAVCommunicationStatusListener.OnSwitchCameraListener listener){
        AVLogUtils.logInfo("AVCallDevice", "switchCamera");

        try {
            sdkWrapper.switchCamera(new FSAVCommunicationStatusListener.OnSwitchCameraListener() {
                @Override
                public void onSwitchCameraFailed() {
                    listener.onSwitchCameraFailed();
                    ToastUtils.show("切换摄像头失败，请重试");
                }

                @Override
                public void onSwitchCameraSuccess() {
                    listener.onSwitchCameraSuccess();
                }
            });
        } catch (Exception e) {
            AVLogUtils.logWithCallInfo("AVCallDevice", Log.getStackTraceString(e));
            listener.onSwitchCameraFailed();
            ToastUtils.show("切换摄像头失败，请重试");
        }
    }

    public int getMicFailures(){
        return micFailures;
    }
    public int getCameraFailures(){
        return cameraFailures;
    }
}
