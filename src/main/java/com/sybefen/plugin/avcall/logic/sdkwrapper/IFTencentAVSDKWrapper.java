/*
 * Declares the contract for the AV call wrapper, covering IM setup and login, room entry and exit,
 * and mic, camera and speaker control. It also covers laying out video views inside a host
 * container, starting and stopping recordings, and reading room quality. Callers hold one
 * implementation and drive a whole call through it.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.plugin.avcall.communication.beans.AVUserLoginInfo;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.beans.RoomQualityParam;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.tencent.av.TIMAvManager;

import java.util.List;

/**
 * FTencentAVSDKWrapperImpl expects init4 first, then login2, then the room and view calls, with
 * destroy last. Its state queries return false or null when no AV session exists, and
 * showOneVideoView throws unless setVideoContainer ran first.
 */
public interface IFTencentAVSDKWrapper {

    /**
     * Takes the app context and room type and must be called before login2; the implementation
     * starts the IM SDK here and keeps the context for building video views later.
     */
    void init4(Context context, RoomType roomType);

    /**
     * 登录
     *
     * @param info
     * @param loginStatusListener
     */
    void login2(AVUserLoginInfo info, final FTencentAVSDKCallback.OnLoginStatusListener loginStatusListener);

    /**
     * 销毁AVContext对象
     */
    void destroy();

    /**
     * 进入房间
     */
    void enterRoom(long roomId, boolean isEnableMic, FTencentAVSDKCallback.OnRoomStatusCallback
            callback);

    /**
     * 退出房间
     */
    void exitRoom();

    /**
     * 打开/关闭Mic
     *
     * @param isEnable
     * @return true：成功，false：失败
     */
    boolean enableMicrophone(boolean isEnable);

    /**
     * 摄像头(自己)打开/关闭
     *
     * @param enable
     */
    void enableCamera(boolean enable, FTencentAVSDKCallback.OnEnableCameraCallback callback);

    /**
     * 打开/关闭扬声器(免提)
     *
     * @param enable
     */
    boolean setHandFree(boolean enable, IHandFreeCallback handFreeCallback);

    /**
     * 返回自己的Mic是否静音
     */
    boolean isMicMuted();

    /**
     * 返回自己的摄像头是否打开
     */
    boolean isCameraOn();

    /**
     * 是否已开启扬声器
     *
     * @return
     */
    boolean isSpeakerOn();

    /**
     * 切换前后摄像头
     */
    void switchCamera(FTencentAVSDKCallback.OnSwitchCameraCallback callback);

    /**
     * 隐藏视频窗口
     */
    void hideVideo();

    /**
     * 显示视频窗口
     */
    void showVideo();

    /**
     * 设置VideoContainer
     */
    void setVideoContainer(ViewGroup videoContainer, int controlMode);

    /**
     * 显示单个视屏窗口
     */
    void showOneVideoView(FSAVVideoViewParam videoViewParam);

    /**
     * 关闭指定视频窗口
     *
     * @param userId
     */
    void closeOneVideoView(String userId);

    /**
     * 显示多个视频窗口
     */
    void showMultiVideoView(List<FSAVVideoViewParam> videoViewParamList, String selfUserId);

    /**
     * 关闭多个视频窗口
     *
     * @param userIdList
     */
    void closeMultiVideoView(List<String> userIdList, String selfUserId);

    /**
     * 注册视频窗口点击监听器
     */
    void registerMemberVideoViewClickListener(FTencentAVSDKCallback.OnMemberVideoViewClickCallback Callback);

    /**
     * 网络模式设置
     *
     * @param mode 网络模式
     */
    public void setRoomMode(int mode);

    /**
     * 录制
     * @param roomInfo 需要录制的房间信息
     * @param recordParam 录制参数
     * @param callback 录制结果
     */
    void startRecord(TIMAvManager.RoomInfo roomInfo,TIMAvManager.RecordParam recordParam,FTencentRecordCallback callback);

    /**
     * 停止录制
     * @param roomInfo 需要停止录制的房间信息
     * @param callback 录制停止回调
     */
    void stopRecord(TIMAvManager.RoomInfo roomInfo,FTencentRecordStopCallback callback);

    /**
     * 获取房间号
     */
    String getRoomKey();

    /**
     * 获取房间质量参数
     */
    RoomQualityParam getRoomQuality();
}
