/*
 * Base class for a call room that sends video, room, login and recording requests to one SDK
 * wrapper built in the constructor. Subclasses supply the room id, room entry, leaving and member
 * handling through the abstract methods. joinSdkRoom reads the id back through getRoomId when it
 * enters the SDK room. The conversation calls (member list, removal, muting) cast that same
 * wrapper to FSAVController. So they act on the object that also serves the video and room calls.
 * This class itself enforces no order between login, entering and leaving.
 */
package com.sybefen.plugin.avcall.logic.room;

import android.content.Context;
import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.communication.GetConversationManageListUtil;
import com.sybefen.plugin.avcall.communication.MuteAllmembersUtils;
import com.sybefen.plugin.avcall.communication.MuteSelfUtils;
import com.sybefen.plugin.avcall.communication.MuteSingleMemberUtils;
import com.sybefen.plugin.avcall.communication.RemoveFromConversationUtils;
import com.sybefen.plugin.avcall.communication.RemoveMemberFromConversationUtils;
import com.sybefen.plugin.avcall.communication.beans.AVUserLoginInfo;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FSAVController;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FSAVRoomController;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentAVSDKCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentRecordCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentRecordStopCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.IFTencentAVSDKWrapper;
import com.sybefen.plugin.avcall.logic.sdkwrapper.beans.RoomQualityParam;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.tencent.av.TIMAvManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据具体的业务去处理通话方式
 */
public abstract class AVCallRoom {
    /**
     * Assigned once in the constructor and never reassigned here, so every method in this class
     * reaches the same FSAVRoomController instance.
     */
    private IFTencentAVSDKWrapper wrapper;
    protected Context context;

    public AVCallRoom(Context context) {
        // The wrapper gets the same context kept in the field below, and enterRoom later passes
        // that field to init4 again.
        wrapper = new FSAVRoomController(context);
        this.context = context;
    }

    protected void enterRoom(RoomType type) {
        wrapper.init4(context, type);
    }

    /**
     * 关闭自己摄像头
     */
    public void hideVideo() {
        wrapper.hideVideo();
    }

    /**
     * 打开摄像头
     */
    public void showVideo() {
        wrapper.showVideo();
    }

    /**
     * 销毁view
     */
    public void destroy() {
        wrapper.destroy();
    }

    /**
     * 退出房间
     */
    protected void exitRoom() {
        wrapper.exitRoom();
    }

    /**
     * 进入房间
     *
     * @param isRecord     是否开启录像
     * @param roomListener 加入结果
     */
    protected void joinSdkRoom(boolean isRecord, FTencentAVSDKCallback.OnRoomStatusCallback roomListener) {
        // The room id comes from the subclass's getRoomId, so a subclass must be able to report
        // its id before this is called.
        wrapper.enterRoom(getRoomId(), isRecord, roomListener);
    }

    /**
     * 登录
     *
     * @param loginInfo     userId, sig, appId
     * @param loginListener 登录结果
     */
    protected void loginSdk(AVUserLoginInfo loginInfo, FTencentAVSDKCallback.OnLoginStatusListener loginListener) {
        wrapper.login2(loginInfo, loginListener);
    }

    /**
     * 拨号时监听通话退出状态
     *
     * @param roomListener
     * @param listener
     */
    public void startCall(FTencentAVSDKCallback.OnRoomStatusCallback roomListener, FSAVCommunicationStatusListener.OnCallStatusExListener listener) {

    }

    /**
     * 设置视频播放的容器
     *
     * @param container 视频播放的容器
     * @param index     放在第几层
     */
    public void attachVideoView(ViewGroup container, int index) {
        // A null container fails at once with IllegalArgumentException instead of being passed on
        // to the wrapper.
        if (container == null) {
            throw new IllegalArgumentException("setVideoContainer container can not be null");
        }
        // This null check guards only setVideoContainer; the other methods call the wrapper
        // without checking it.
        if (wrapper != null) {
            wrapper.setVideoContainer(container, index);
        }
    }

    /**
     * 正在通话中，打开自己或对方摄像头
     *
     * @param param
     */
    public void updateVideoView(FSAVVideoViewParam param) {
        // Shows one member's video as described by param; for several members at once the
        // list-based setVideoViews is used instead.
        wrapper.showOneVideoView(param);
    }

    /**
     * 正在通话状态下，关闭对方的摄像头
     *
     * @param openId
     */
    public void closeOneVideoView(String openId) {
        wrapper.closeOneVideoView(openId);
    }

    /**
     * These protected overloads take an explicit room id and pass it to the wrapper. The abstract
     * one-argument setVideoViews and closeMultiVideoView declared below are left for subclasses,
     * which can build on these.
     */
    protected void setVideoViews(List<FSAVVideoViewParam> list, String roomId) {
        wrapper.showMultiVideoView(list, roomId);
    }

    protected void closeMultiVideoView(List<String> openIds, String roomId) {
        wrapper.closeMultiVideoView(openIds, roomId);
    }

    public abstract void setVideoViews(List<FSAVVideoViewParam> list);

    /**
     * 退出房间
     */
    public abstract void leaveRoom(boolean includeAll);


    /**
     * 活跃用户列表被点击
     */
    public void setOnMemberVideoViewClickListener(FSAVCommunicationStatusListener.OnMemberVideoViewClickListener listener) {
        wrapper.registerMemberVideoViewClickListener(listener);
    }

    /**
     * 设置房间模式
     */
    public void updateNetType(int roomMode) {
        // The mode value is handed to setRoomMode unchanged; no range is checked here.
        wrapper.setRoomMode(roomMode);
    }


    /**********  实时通信 **********/
    public void getConversationManageList(long chatId, GetConversationManageListUtil.GetConversationManageListResultCallback callback) {
        ((FSAVController) wrapper).getConversationManageList(chatId, callback);
    }

    /**
     * Like the other conversation methods, this casts the wrapper to FSAVController, so it throws
     * ClassCastException if the wrapper is not of that type. The outcome arrives through the
     * callback, not as a return value.
     */
    public void removeMember(long chatId, int userType, String memberID, RemoveMemberFromConversationUtils.GetConversationMemberResultCallback callback) {
        ((FSAVController) wrapper).removeMemberFromConversation(chatId, userType, memberID, callback);
    }

    /**
     * Identifies the member by subtype and inner open id through removeFromConversation, whereas
     * removeSelf below goes through removeFromConversationById.
     */
    public void removeDisconnectedMember(long chatId, int subType, String innerOpenId, RemoveFromConversationUtils.RemoveSelfCallback callback) {
        ((FSAVController) wrapper).removeFromConversation(chatId, subType, innerOpenId, callback);
    }

    /**
     * The list, chat id, user id and allMute flag pass through unchanged to muteAllMembers. Any
     * meaning of the flag values is decided by that call, not here.
     */
    public void muteMembers(ArrayList<Integer> list, long chatId, String userId, int allMute, MuteAllmembersUtils.GetConversationMemberResultCallback callback) {
        ((FSAVController) wrapper).muteAllMembers(list, chatId, userId, allMute, callback);
    }

    public void muteMember(int type, long chatId, String senderID, int forbid, MuteSingleMemberUtils.GetConversationMemberResultCallback callback) {
        ((FSAVController) wrapper).muteSingleMember(type, chatId, senderID, forbid, callback);
    }

    /**
     * joinSdkRoom uses this value as the SDK room id, so a subclass must return the room it
     * intends to join.
     */
    public abstract int getRoomId();

    /**
     * 添加成员
     *
     * @param ids
     * @param listener    添加后的结果回调
     */
    public abstract void addMembers(List<String> ids, FSAVCommunicationStatusListener.OnAddMembersListener listener);


    /**
     * 关闭成员的视频窗口
     *
     * @param ids
     */
    public abstract void closeMultiVideoView(List<String> ids);

    /**
     * 初始化房间
     */
    public abstract void enterRoom();


    /**
     * Empty by default like startCall; the callbacks are only used where a subclass overrides
     * this.
     */
    public void acceptCall(FTencentAVSDKCallback.OnRoomStatusCallback callback, FSAVCommunicationStatusListener.OnAcceptStatusExListener listener) {

    }

    /**
     * Removes by room id, session id and employee id, a different key set from
     * removeDisconnectedMember, though both report through a RemoveSelfCallback.
     */
    public void removeSelf(long roomId, String sessionId, long employeeId, RemoveFromConversationUtils.RemoveSelfCallback callback) {
        ((FSAVController) wrapper).removeFromConversationById(roomId, sessionId, employeeId, callback);
    }

    /**
     * 个人相关禁言与取消
     *
     * @param conversationId
     * @param self
     * @param type
     * @param isMute
     * @param callback
     */
    public void muteSelf(long conversationId, String self, int type, int isMute, MuteSelfUtils.MuteSelfCallback callback) {
        ((FSAVController) wrapper).muteSelf(conversationId, self, type, isMute, callback);
    }

    /**
     * Recording start and stop are protected, so only subclasses can drive them. Both take the
     * TIMAvManager room info naming the room to record.
     */
    protected void startRecording(TIMAvManager.RoomInfo roomInfo, TIMAvManager.RecordParam recordParam, FTencentRecordCallback callback) {
        wrapper.startRecord(roomInfo, recordParam, callback);
    }

    protected void stopRecording(TIMAvManager.RoomInfo roomInfo, FTencentRecordStopCallback callback) {
        wrapper.stopRecord(roomInfo, callback);
    }

    /**
     * Returns whatever the wrapper reports as its room key; nothing is built or stored in this
     * class.
     */
    public String getJitterFilePath() {
        return wrapper.getRoomKey();
    }

    /**
     * Queries the wrapper's room quality on every call; this class caches no copy.
     */
    public RoomQualityParam getQualityParam() {
        return wrapper.getRoomQuality();
    }
}
