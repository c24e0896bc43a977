/*
 * Contract between the multi-person call screen and its presenters, covering video views, camera,
 * microphone, speaker and hands-free, members, and hanging up. The presenters in this package,
 * built on AVMultiPresenterImpl, differ in how a call starts. The caller plays a ringtone and
 * starts the call, after a prompt on mobile networks. The re-entry one receives and answers again.
 * The answering one answers directly. Each sets callDuration at a different point: at init, on
 * connecting, or when members change.
 */
package com.sybefen.plugin.avcall.ui.multioutdial;

import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.avcall.AVContext;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;
import com.sybefen.plugin.avcall.logic.device.AVCallDevice;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.sybefen.plugin.avcall.ui.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface AVMultiPresenter extends BasePresenter {

    AVContext getAvContext();

    long getCallStartTime();

    FSAVMemberInfo getMemberInfo(String userId);

    void attachVideoView(ViewGroup fatherView, int padding);

    void updateVideoViews(List<FSAVVideoViewParam> param);

    void enableCamera(boolean openFlag, FSAVCommunicationStatusListener.OnEnableCameraListener mOnEnableCameraListener);

    void switchHandFree(boolean isHandFree, IHandFreeCallback mHandFreeCallback);

    boolean trySetMicState(boolean isOpen, int reason);

    FSAVMemberInfo getMemberAt(int mAdminIndex);

    void closeVideoViews(List<String> userIds);

    void setCallState(int mAdminIndex);

    void hangUp(boolean on);

    /**
     * Sets the screen up as it first shows. The answering one also stops screen sharing and shows
     * reconnecting and network-error states. The caller and re-entry ones show the connecting
     * state instead.
     */
    void showInitialState();

    ArrayList<FSAVMemberInfo> getMembers();

    AVCallDevice getCallDevice();

    int getRoomState();

    int getCallType();

    void pickMembers();

    void deactivate();

    void switchCamera();

    void toggleMute();

    void toggleSpeaker();

    String getSessionId();

    int getRoomId();

    void showVideo();

    void onAttach();
}
