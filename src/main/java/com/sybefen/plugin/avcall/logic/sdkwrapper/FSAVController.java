/*
 * Puts one facade in front of the audio/video SDK wrapper. Every IFTencentAVSDKWrapper method
 * overridden here passes its arguments unchanged to the wrapper object fetched at construction and
 * returns that object's result. Conversation management (removing members, muting, listing
 * managers) is declared abstract. Subclasses supply it and also decide which forwarded calls to
 * keep and which to replace with exceptions. Callers reach the SDK through a subclass instance, so
 * the same call goes either to the wrapper or to the subclass's own code, depending on which
 * controller they hold.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.plugin.avcall.communication.GetConversationManageListUtil;
import com.sybefen.plugin.avcall.communication.MuteAllmembersUtils;
import com.sybefen.plugin.avcall.communication.MuteSelfUtils;
import com.sybefen.plugin.avcall.communication.MuteSingleMemberUtils;
import com.sybefen.plugin.avcall.communication.RemoveFromConversationUtils;
import com.sybefen.plugin.avcall.communication.RemoveMemberFromConversationUtils;
import com.sybefen.plugin.avcall.communication.beans.AVUserLoginInfo;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.beans.RoomQualityParam;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.tencent.av.TIMAvManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频Contorller类，逻辑控制类，包含了调用对应SDKWrapper方法
 */
public abstract class FSAVController implements IFTencentAVSDKWrapper {

    /**
     * Target of every forwarding method below. It is set once in the constructor and never
     * reassigned, so all calls on one controller reach the same object.
     */
    private IFTencentAVSDKWrapper wrapper;

    /**
     * Runs before any subclass constructor body, so a subclass built with only a Context already
     * has its wrapper before its first call.
     */
    public FSAVController() {
        wrapper = FTencentAVSDKWrapperImpl.getInstance();
    }

    /********************Interface*************************/

    @Override
    public void init4(Context context, RoomType roomType) {
        // Forwarding adds no checks, so calls made out of order reach the wrapper as they are. Any
        // ordering between init4, login2 and enterRoom is enforced, if at all, behind the wrapper.
        wrapper.init4(context, roomType);
    }

    @Override
    public void login2(AVUserLoginInfo loginInfo, FTencentAVSDKCallback.OnLoginStatusListener loginListener) {
        wrapper.login2(loginInfo, loginListener);
    }

    @Override
    public void enterRoom(long roomId, boolean isCreated, FTencentAVSDKCallback.OnRoomStatusCallback roomCallback) {
        wrapper.enterRoom(roomId, isCreated, roomCallback);
    }

    @Override
    public void exitRoom() {
        wrapper.exitRoom();
    }

    @Override
    public boolean enableMicrophone(boolean enable) {
        // The boolean comes straight from the wrapper. This layer keeps no microphone state, so
        // isMicMuted also asks the wrapper rather than reading a cached value.
        return wrapper.enableMicrophone(enable);
    }

    @Override
    public void enableCamera(boolean enable, FTencentAVSDKCallback.OnEnableCameraCallback cameraCallback) {
        wrapper.enableCamera(enable, cameraCallback);
    }

    @Override
    public boolean setHandFree(boolean enable, IHandFreeCallback handFreeCallback) {
        return wrapper.setHandFree(enable, handFreeCallback);
    }

    @Override
    public boolean isMicMuted() {
        return wrapper.isMicMuted();
    }

    @Override
    public boolean isCameraOn() {
        return wrapper.isCameraOn();
    }

    @Override
    public boolean isSpeakerOn() {
        return wrapper.isSpeakerOn();
    }

    @Override
    public void switchCamera(FTencentAVSDKCallback.OnSwitchCameraCallback switchCameraCallback) {
        wrapper.switchCamera(switchCameraCallback);
    }

    @Override
    public void hideVideo() {
        wrapper.hideVideo();
    }

    @Override
    public void showVideo() {
        wrapper.showVideo();
    }

    @Override
    public void destroy() {
        wrapper.destroy();
    }

    @Override
    public void setVideoContainer(ViewGroup groupVideoHolder, int videoScaleType) {
        // Container and scale type pass through as given; the scale-type int is not range-checked
        // here.
        wrapper.setVideoContainer(groupVideoHolder, videoScaleType);
    }

    @Override
    public void showOneVideoView(FSAVVideoViewParam videoParam) {
        wrapper.showOneVideoView(videoParam);
    }

    @Override
    public void closeOneVideoView(String id) {
        wrapper.closeOneVideoView(id);
    }

    /**
     * The list and call id are passed on unchanged, so an empty or null list reaches the wrapper
     * as is.
     */
    @Override
    public void showMultiVideoView(List<FSAVVideoViewParam> list, String callId) {
        wrapper.showMultiVideoView(list, callId);
    }

    @Override
    public void closeMultiVideoView(List<String> idList, String callId) {
        wrapper.closeMultiVideoView(idList, callId);
    }

    @Override
    public void registerMemberVideoViewClickListener(FTencentAVSDKCallback.OnMemberVideoViewClickCallback videoViewClickCallback) {
        wrapper.registerMemberVideoViewClickListener(videoViewClickCallback);
    }

    @Override
    public void setRoomMode(int mode) {
        wrapper.setRoomMode(mode);
    }

    @Override
    public void startRecord(TIMAvManager.RoomInfo roomInfo, TIMAvManager.RecordParam recordParam, FTencentRecordCallback recordCallback) {
        // Recording start and stop both take the SDK's own TIMAvManager types, so callers must
        // build RoomInfo and RecordParam before calling.
        wrapper.startRecord(roomInfo, recordParam, recordCallback);
    }

    @Override
    public void stopRecord(TIMAvManager.RoomInfo roomInfo, FTencentRecordStopCallback recordStopCallback) {
        wrapper.stopRecord(roomInfo, recordStopCallback);
    }

    @Override
    public String getRoomKey() {
        // The room key comes from the wrapper. The abstract conversation methods below take a
        // roomKey argument, which callers can fill from this value.
        return wrapper.getRoomKey();
    }

    @Override
    public RoomQualityParam getRoomQuality() {
        return wrapper.getRoomQuality();
    }

    /********************自定义*************************/

    public abstract void removeMemberFromConversation(long localGroupId, int friendId, String roomKey, RemoveMemberFromConversationUtils.GetConversationMemberResultCallback getConversationMemberResultCallback);

    /**
     * The conversation operations from here on have no forwarding default. Each concrete
     * controller must implement them, either by calling helpers or by throwing.
     */
    public abstract void removeFromConversation(long localGroupId, int friendId, String roomKey, RemoveFromConversationUtils.RemoveSelfCallback removeSelfCallback);

    public abstract void removeFromConversationById(long localGroupId, String roomKey, long uid, RemoveFromConversationUtils.RemoveSelfCallback removeSelfCallback);

    public abstract void getConversationManageList(long localGroupId, GetConversationManageListUtil.GetConversationManageListResultCallback getConversationManageListResultCallback);

    /**
     * The mute flag is an int passed through as given; its accepted values are decided by the
     * implementing controller's helper.
     */
    public abstract void muteSelf(long localConversationId, String room_key, int openid, int mute, MuteSelfUtils.MuteSelfCallback muteSelfCallback);

    /**
     * Takes a caller-built list of member ids, whereas muteSingleMember takes one memberId plus a
     * conversationNumber.
     */
    public abstract void muteAllMembers(ArrayList<Integer> list, long localGroupId, String roomKey, int mute, MuteAllmembersUtils.GetConversationMemberResultCallback getConversationMemberResultCallback);

    public abstract void muteSingleMember(int conversationNumber, long localGroupId, String roomKey, int memberId, MuteSingleMemberUtils.GetConversationMemberResultCallback getConversationMemberResultCallback);
}
