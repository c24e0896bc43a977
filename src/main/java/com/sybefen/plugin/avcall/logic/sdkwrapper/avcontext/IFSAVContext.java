/*
 * Contract that the call logic uses to drive one audio/video SDK context, implemented by
 * FSAVContext. The room, camera, mic and audio-output calls work only while a context exists:
 * after destroy(), the implementation may hold no context. The camera, audio-output and room
 * results arrive asynchronously through the callbacks passed in.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext;

import android.view.SurfaceHolder;

import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentAVSDKCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.beans.RoomQualityParam;
import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;

public interface IFSAVContext{
    AVVideoCtrl getVideoCtrl();

    void setNetType(int type);

    /**
     * The callback receives the enter result, member updates, and exit outcomes through
     * onRoomError.
     */
    void enterRoom(long roomId, boolean isVideoRoom, FTencentAVSDKCallback.OnRoomStatusCallback callback);

    void setRenderMgrAndHolder(GraphicRendererMgr mgr, SurfaceHolder holder);

    void start(AVContext.StartParam param, AVCallback callback);

    void switchCamera(AVVideoCtrl.SwitchCameraCompleteCallback callback);

    void enableCamera(boolean enable, FTencentAVSDKCallback.OnEnableCameraCallback callback);

    /**
     * Returns the SDK's immediate result; the cached mic state is updated regardless.
     */
    boolean enableMic(boolean enable);

    boolean setAudioOutputMode(boolean outputMode, IHandFreeCallback callback);

    void stop();

    void setFrontCamera(boolean isFront);

    /**
     * Must not be followed by room, audio or camera calls on the same instance.
     */
    void destroy();

    void exitRoom();

    boolean isFrontCamera();

    boolean isMicEnabled();

    boolean isCameraEnabled();

    boolean isSpeakerOutput();

    boolean isVideoRoom();

    void startTraeService();

    void stopTraeService();

    void setAudioDelegate();

    int getRoomId();

    String getQualityTips();

    //获取房间质量参数QualityParam
    RoomQualityParam getQualityParam();

    AVRoomMulti getRoom();
}
