/*
 * Restricts the controller to conversation management. The seven conversation operations hand
 * their arguments to static helpers in the communication package, which report back through the
 * supplied callbacks. Microphone, camera, hand-free, speaker-state and camera-switch calls throw
 * UnsupportedOperationException. Room entry, login, video views and recording keep the base class
 * forwarding to the SDK wrapper. Together with the device controller, the two subclasses split the
 * wrapper's calls between them, and room and session calls are reachable only through this one.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper;

import android.content.Context;

import com.sybefen.plugin.avcall.communication.GetConversationManageListUtil;
import com.sybefen.plugin.avcall.communication.MuteAllmembersUtils;
import com.sybefen.plugin.avcall.communication.MuteSelfUtils;
import com.sybefen.plugin.avcall.communication.MuteSingleMemberUtils;
import com.sybefen.plugin.avcall.communication.RemoveFromConversationUtils;
import com.sybefen.plugin.avcall.communication.RemoveMemberFromConversationUtils;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;

import java.util.ArrayList;

/**
 * 会话类，只需要实现本地操作或者网络请求即可
 */

public class FSAVRoomController extends FSAVController{

    private Context context;

    /**
     * super() has already fetched the wrapper when the context is stored, so the inherited room
     * and video calls can be made at once.
     */
    public FSAVRoomController(Context context) {
        this.context = context;
    }

    @Override
    public void removeMemberFromConversation(long localGroupId, int friendId, String roomKey, RemoveMemberFromConversationUtils.GetConversationMemberResultCallback getConversationMemberResultCallback) {
        // The helper takes a list of ids, so the single friendId is wrapped in a one-element list;
        // for friendId 42 the helper receives [42].
        ArrayList<Integer> list = new ArrayList<>();
        list.add(friendId);
        RemoveMemberFromConversationUtils.removeMember(localGroupId, list, roomKey, getConversationMemberResultCallback);
    }

    @Override
    public void removeFromConversation(long localGroupId, int friendId, String roomKey, RemoveFromConversationUtils.RemoveSelfCallback removeSelfCallback) {
        // Both removeFromConversation and removeFromConversationById call removeSingleMember. This
        // one passes the int friendId and the other passes the long uid, with the same group id,
        // room key and callback order.
        RemoveFromConversationUtils.removeSingleMember(localGroupId, roomKey, friendId, removeSelfCallback);
    }

    @Override
    public void getConversationManageList(long localGroupId, GetConversationManageListUtil.GetConversationManageListResultCallback getConversationManageListResultCallback) {
        GetConversationManageListUtil.getManageList(localGroupId, getConversationManageListResultCallback);
    }

    @Override
    public void removeFromConversationById(long localGroupId, String roomKey, long uid, RemoveFromConversationUtils.RemoveSelfCallback removeSelfCallback) {
        RemoveFromConversationUtils.removeSingleMember(localGroupId, roomKey, uid, removeSelfCallback);
    }

    @Override
    public void muteSelf(long localConversationId, String room_key, int openId, int mute, MuteSelfUtils.MuteSelfCallback muteSelfCallback) {
        // Arguments pass through in the same order; room_key and openId are not checked here.
        MuteSelfUtils.muteSelf(localConversationId, room_key, openId, mute, muteSelfCallback);
    }

    @Override
    public void muteAllMembers(ArrayList<Integer> list, long localGroupId, String roomKey, int mute, MuteAllmembersUtils.GetConversationMemberResultCallback getConversationMemberResultCallback) {
        MuteAllmembersUtils.muteAllMembers(list, localGroupId, roomKey, mute, getConversationMemberResultCallback);
    }

    @Override
    public void muteSingleMember(int conversationNumber, long localGroupId, String roomKey, int memberId, MuteSingleMemberUtils.GetConversationMemberResultCallback getConversationMemberResultCallback) {
        // conversationNumber is forwarded first, ahead of the group id, matching the helper's
        // parameter order.
        MuteSingleMemberUtils.muteSingleMember(conversationNumber, localGroupId, roomKey, memberId, getConversationMemberResultCallback);
    }

    /********************NOT SUPPORTED OPERATION*************************/

    @Override
    public boolean enableMicrophone(boolean enable) {
        // Device toggles throw before any callback runs, so any cameraCallback, handFreeCallback
        // or switchCameraCallback given to this controller is never called.
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void enableCamera(boolean enable, FTencentAVSDKCallback.OnEnableCameraCallback cameraCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public boolean setHandFree(boolean enable, IHandFreeCallback handFreeCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public boolean isMicMuted() {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public boolean isCameraOn() {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public boolean isSpeakerOn() {
        throw new UnsupportedOperationException("unsupported operation");
    }

    @Override
    public void switchCamera(FTencentAVSDKCallback.OnSwitchCameraCallback switchCameraCallback) {
        throw new UnsupportedOperationException("unsupported operation");
    }
}
