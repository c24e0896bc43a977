/*
 * Restricts the controller to local device control. It overrides every conversation operation, and
 * every room, session, video-view and recording call, to throw UnsupportedOperationException. The
 * microphone, camera, hand-free, speaker-state and camera-switch methods are not overridden, so
 * they keep the base class forwarding to the SDK wrapper. Code holding this controller must get
 * room entry, login and video layout from a different controller. Calling them here compiles but
 * fails at runtime.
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
import com.sybefen.plugin.avcall.logic.sdkwrapper.beans.RoomQualityParam;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.tencent.av.TIMAvManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备类，只需要执行设备相关操作
 */

public class FSAVDeviceController extends FSAVController{

    private Context context;

    /**
     * The implicit super() call fetches the SDK wrapper before this body stores the context, so
     * the inherited device methods work right after construction.
     */
    public FSAVDeviceController(Context context) {
        this.context = context;
    }

    /********************NOT SUPPORTED OPERATION*************************/

    @Override
    public void removeFromConversation(long localGroupId, int friendId, String roomKey, RemoveFromConversationUtils.RemoveSelfCallback removeSelfCallback) {
        // Every override in this block throws the same unchecked exception without touching the
        // wrapper or any helper. The caller therefore gets no callback: a removeSelfCallback
        // passed here is never invoked.
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void getConversationManageList(long localGroupId, GetConversationManageListUtil.GetConversationManageListResultCallback getConversationManageListResultCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void removeMemberFromConversation(long localGroupId, int friendId, String roomKey, RemoveMemberFromConversationUtils.GetConversationMemberResultCallback getConversationMemberResultCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void init4(Context context, RoomType roomType) {
        // Because init4 and login2 throw here, setting up and logging in to the SDK cannot go
        // through this controller. Device calls forwarded later act on whatever state the wrapper
        // already has.
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void login2(AVUserLoginInfo loginInfo, FTencentAVSDKCallback.OnLoginStatusListener loginListener) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void enterRoom(long conversationId, boolean isCreated, FTencentAVSDKCallback.OnRoomStatusCallback roomCallback) {
        // The roomCallback is dropped along with the exception, so room status and member events
        // never arrive through this path.
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void exitRoom() {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void hideVideo() {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void showVideo() {
        throw new UnsupportedOperationException("unsupported operation");
    }

    /**
     * destroy also throws, before any wrapper state changes. Tearing down the wrapper therefore
     * has to go through another controller.
     */
    @Override
    public void destroy() {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void setVideoContainer(ViewGroup groupVideoHolder, int videoScaleType) {
        // All view layout calls, from setVideoContainer to registerMemberVideoViewClickListener,
        // are rejected. The camera can still be enabled here without any container being set
        // through this object.
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void showOneVideoView(FSAVVideoViewParam videoParam) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void closeOneVideoView(String id) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void showMultiVideoView(List<FSAVVideoViewParam> list, String callId) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void closeMultiVideoView(List<String> idList, String callId) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void registerMemberVideoViewClickListener(FTencentAVSDKCallback.OnMemberVideoViewClickCallback videoViewClickCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void setRoomMode(int mode) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void startRecord(TIMAvManager.RoomInfo roomInfo, TIMAvManager.RecordParam recordParam, FTencentRecordCallback recordCallback) {
        // Recording start and stop throw before reaching the SDK, so the record callbacks are
        // never called.
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void stopRecord(TIMAvManager.RoomInfo roomInfo, FTencentRecordStopCallback recordStopCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public String getRoomKey() {
        // getRoomKey throws instead of returning null. Code that needs a room key for the
        // conversation calls must obtain it from another controller.
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public RoomQualityParam getRoomQuality() {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void removeFromConversationById(long localGroupId, String roomKey, long uid, RemoveFromConversationUtils.RemoveSelfCallback removeSelfCallback) {
        // removeFromConversationById and the three mute methods below are rejected like the other
        // conversation calls. muteSelf fails while the inherited enableMicrophone still forwards
        // to the wrapper, so local microphone muting works here but the conversation-level mute
        // does not.
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void muteSelf(long localConversationId, String room_key, int openid, int mute, MuteSelfUtils.MuteSelfCallback muteSelfCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void muteAllMembers(ArrayList<Integer> list, long localGroupId, String roomKey, int mute, MuteAllmembersUtils.GetConversationMemberResultCallback getConversationMemberResultCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void muteSingleMember(int conversationNumber, long localGroupId, String roomKey, int memberId, MuteSingleMemberUtils.GetConversationMemberResultCallback getConversationMemberResultCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }
}
