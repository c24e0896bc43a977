/*
 * Runs one audio/video call room, from the server request that starts or accepts a call through
 * SDK login, room join and exit. startCall or acceptCall stores the room callback and status
 * listener, then asks the server for login info. Each success goes to loginRoom, which saves
 * identity and room id and logs into the SDK through the superclass. Only a successful login leads
 * to joinRoom, whose SDK callback forwards room events to the stored callback. The nested static
 * classes connect server replies to starting and stopping recording, and to logging conversation
 * status, reading this room's roomId and recordFileName.
 */
package com.sybefen.plugin.avcall.logic.room;

import android.content.Context;
import android.util.Log;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.dataimpl.msg.MsgLogDefine;
import com.sybefen.fshttp.web.http.WebApiFailureType;
import com.sybefen.fxlog.FCLog;
import com.sybefen.plugin.avcall.App;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.SharedPreferencesUtils;
import com.sybefen.plugin.avcall.communication.AVGetMultiConversationStatusUtil;
import com.sybefen.plugin.avcall.communication.AddMembersToMultiAVConversationUtil;
import com.sybefen.plugin.avcall.communication.CreateMultiAVConversationUtil;
import com.sybefen.plugin.avcall.communication.CreateSecondDoubleAVConversationUtil;
import com.sybefen.plugin.avcall.communication.GetAVUserLoginInfoUtil;
import com.sybefen.plugin.avcall.communication.RecordEndUtils;
import com.sybefen.plugin.avcall.communication.RecordStartUtils;
import com.sybefen.plugin.avcall.communication.beans.AVUserLoginInfo;
import com.sybefen.plugin.avcall.communication.beans.CreateMultiAVConversationResult;
import com.sybefen.plugin.avcall.communication.beans.CreateSecondDoubleAVConversationResult;
import com.sybefen.plugin.avcall.communication.beans.RecordStartResult;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentAVSDKCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentRecordCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentRecordStopCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.tencent.av.TIMAvManager;
import com.lidroid.xutils.util.FSDeviceID;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adds the server handshake and listener wiring on top of AVCallRoom, which does the SDK work
 * (login, join, exit, views, recording).
 */
public class AVCallRoomImpl extends AVCallRoom {

    /**
     * Set from the login info's Identifier in loginRoom and passed to the superclass view methods;
     * null until a login reply arrives.
     */
    protected String selfIdentifier;
    /**
     * Receives the joinRoom SDK events; startCall or acceptCall sets it before their server
     * request, so it is in place when the asynchronous join reports back.
     */
    protected FTencentAVSDKCallback.OnRoomStatusCallback roomCallback;
    /**
     * Holds the call or accept listener passed in; loginRoom reports onReady and login failure
     * codes through it.
     */
    protected FSAVCommunicationStatusListener.OnLoginRoomStatusListener statusListener;
    /**
     * Replaced by the constructor value; picks the pair or multi server request and the boolean
     * passed to joinSdkRoom.
     */
    private RoomType roomType = RoomType.ROOM_MULTI;
    /**
     * Atomic so that leaveRoom exits the SDK room at most once per entry, even if it is called
     * twice or from two threads.
     */
    protected AtomicBoolean roomEntered = new AtomicBoolean(false);
    /**
     * 标记roomCallback是否被废弃
     */
    private boolean roomCallbackMuted = false;
    /**
     * Supplies the receiver identifiers, session id, and, when accepting, the room id and flags.
     */
    FSAVCommunicationParam communicationParam;
    private AVUserLoginInfo loginInfo;
    /**
     * On start it comes from the server's AppRoomId; on accept it comes from
     * communicationParam.roomId. It is 0 before loginRoom, and the recording helpers read it
     * directly.
     */
    int roomId;
    private Context appContext;
    /**
     * True only when the login info's openRecord equals 1.
     */
    private boolean recordEnabled;
    /**
     * Written by StartRecordingOnFileName once the server has named the recording file.
     */
    String recordFileName;

    /**
     * The context is kept as appContext so device id lookups in the server requests can use it.
     */
    public AVCallRoomImpl(Context context, FSAVCommunicationParam communicationParam, RoomType roomType) {
        super(context);
        this.appContext = context;
        this.communicationParam = communicationParam;
        this.roomType = roomType;
    }

    @Override
    public void enterRoom() {
        // Enters with the room type fixed at construction, so callers cannot switch between pair
        // and multi here.
        super.enterRoom(roomType);
    }

    @Override
    public void startCall(FTencentAVSDKCallback.OnRoomStatusCallback callback, final FSAVCommunicationStatusListener.OnCallStatusExListener listener) {
        this.roomCallback = callback;
        this.statusListener = listener;
        // The version tag sent to the server is "V" followed by the app version name.
        String ver = "V" + App.versionName;
        // A pair call parses only the first receiver identifier into a room id; with receivers [a,
        // b], only a is used.
        if (roomType == RoomType.ROOM_PAIR) {
            AVLogUtils.logDebug("AVCallDeviceImpl", "FSAVCommunicationModePair,call!");
            CreateSecondDoubleAVConversationUtil.createSecondDoubleConversation(FSAVCommunicationParam.FSAVIdentifierCreator.parseRoomId(communicationParam.receiverIdentifiers.get(0)), communicationParam.sessionId, FSDeviceID.getDeviceID(appContext), ver, new CreateSecondDoubleAVConversationUtil.OnCreateSecondDoubleAVConversationCallbackEx() {
                @Override
                public void onSuccess(CreateSecondDoubleAVConversationResult result) {
                    AVLogUtils.logInfo("AVCallDeviceImpl", " CreateSecondDoubleAVConversationResult response" + result);
                    // Hands the returned login info and the server-assigned room id to loginRoom,
                    // which goes on to SDK login and join.
                    loginRoom(result.AVUserLoginInfo, result.AppRoomId);
                }

                @Override
                public void onWebApiFailure(WebApiFailureType errorType, int httpErrorCode, String errorMessage, int appErrorCode, int resultCode) {
                    // The listener is null-checked here and the failure is passed on with a
                    // trailing argument of 1.
                    if (listener != null) {
                        listener.onCallFailed(errorType, httpErrorCode, errorMessage, appErrorCode, resultCode, 1);
                    }
                }

                @Override
                public void onFailure() {
                    AVLogUtils.logWithCallInfo("AVCallDeviceImpl", " CreateSecondDoubleAVConversation failed!");
                    listener.onStatusChanged(1);
                }

                @Override
                public void onStatusReceived(int status) {
                    // The multi-terminal error code maps to status 6; any other status maps to 1.
                    if (status == AVResponseCode.MULTI_TERMINAL_ERROR.getErrorCode()) {
                        listener.onStatusChanged(6);
                    } else {
                        listener.onStatusChanged(1);
                    }
                }
            });
        } else {
            // A multi call sends every receiver identifier, parsed together into room ids.
            CreateMultiAVConversationUtil.createConversation(FSAVCommunicationParam.FSAVIdentifierCreator.parseRoomIds(communicationParam.receiverIdentifiers), communicationParam.sessionId, FSDeviceID.getDeviceID(appContext), ver, new CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallbackEx() {
                @Override

                public void onSuccess(CreateMultiAVConversationResult result) {
                    AVLogUtils.logInfo("AVCallDeviceImpl", "CreateMultiAVConversationResult response" + result);
                    loginRoom(result.AVUserLoginInfo, result.AppRoomId);
                }

                @Override
                public void onWebApiFailure(WebApiFailureType errorType, int httpErrorCode, String errorMessage, int appErrorCode, int resultCode) {

                    if (listener != null) {
                        listener.onCallFailed(errorType, httpErrorCode, errorMessage, appErrorCode, resultCode, 1);
                    }
                }

                @Override
                public void onFailure() {
                    AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "createMultiAVConversation failed!");
                    listener.onStatusChanged(1);
                }

                @Override
                public void onStatusReceived(int status) {
                    if (status == AVResponseCode.MULTI_TERMINAL_ERROR.getErrorCode()) {
                        // Only the multi branch also shows a toast, telling the user that another
                        // terminal is already in a conference call.
                        ToastUtils.show("其他终端已处于电话会议中...");
                        listener.onStatusChanged(6);
                    } else {
                        listener.onStatusChanged(1);
                    }
                }
            });
        }
    }

    /**
     * Saves the login info, identity, room id and record flag before the SDK login, so later view,
     * member and recording calls see them. startTime is captured so the log can show how long the
     * login took.
     */
    protected void loginRoom(AVUserLoginInfo info, final int roomId) {

        this.loginInfo = info;
        this.selfIdentifier = info.Identifier;
        this.roomId = roomId;
        recordEnabled = info.openRecord == 1;
        AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "mySelfIdentifier ==" + selfIdentifier + "   mRoomId : " + this.roomId);
        final long startTime = System.currentTimeMillis();
        // On success, onReady is reported and then joinRoom runs, so the room is never joined
        // without a successful login.
        super.loginSdk(info, new FTencentAVSDKCallback.OnLoginStatusListener() {
            @Override
            public void onLoginSuccess() {
                AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "login room Success," + "time = " + (System.currentTimeMillis() - startTime));
                statusListener.onReady();
                joinRoom();
            }

            @Override
            public void onLoginFailed(int errorCode) {
                // SDK error code 1 becomes status 3; every other code becomes status 4.
                statusListener.onStatusChanged(errorCode == 1 ? 3 : 4);
            }
        });
    }

    /**
     * Tells the SDK whether this is a multi room. The start time is logged with the first room
     * status to measure join latency.
     */
    protected void joinRoom() {
        long startTime = System.currentTimeMillis();
        super.joinSdkRoom(RoomType.ROOM_MULTI == roomType, new FTencentAVSDKCallback.OnRoomStatusCallback() {
            @Override
            public void onRoomStatus(int status) {
                AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "enter room complete," + " and time = " + (System.currentTimeMillis() - startTime));
                // Marked as entered before forwarding, so a leaveRoom triggered by the forwarded
                // status still exits the SDK room.
                roomEntered.set(true);
                // Status events go out only while the callback is not muted; errors and member
                // changes below are forwarded regardless.
                if (!roomCallbackMuted) {
                    roomCallback.onRoomStatus(status);
                }
            }

            @Override
            public void onRoomError(int errorcode) {
                roomCallback.onRoomError(errorcode);

            }

            @Override
            public void onRoomMembersStatus(int status, String[] fsIdentifiers) {

                roomCallback.onRoomMembersStatus(status, fsIdentifiers);
            }
        });
    }

    /**
     * Unlike startCall, this reuses the room id already in communicationParam instead of one
     * created by the server.
     */
    @Override
    public void acceptCall(FTencentAVSDKCallback.OnRoomStatusCallback callback, FSAVCommunicationStatusListener.OnAcceptStatusExListener listener) {
        final long startTime = System.currentTimeMillis();
        this.roomCallback = callback;
        this.statusListener = listener;
        // the login flag sent to the server depends on the call's flags
        int flag = 13;
        // For example, flags 3 gives flag 14, and any other value keeps 13.
        if (communicationParam.flags == 3) {
            flag = 14;
        }
        // Both branches make the same request with the same device id, room id and flag; they
        // differ only in logging and in how error codes map to statuses.
        if (roomType == RoomType.ROOM_MULTI) {
            GetAVUserLoginInfoUtil.getUserLoginInfo(new GetAVUserLoginInfoUtil.GetAVUserLoginInfoCallbackEx() {
                @Override
                public void onSuccess(AVUserLoginInfo info) {
                    AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "multi conversation getAVUserLoginInfo success," + "time =  " + (System.currentTimeMillis() - startTime));
                    loginRoom(info, communicationParam.roomId);
                }

                @Override
                public void onWebApiFailed(WebApiFailureType errorType, int httpErrorCode, String errorMessage, int appErrorCode, int resultCode) {

                    if (listener != null) {
                        listener.onAcceptFailed(errorType, httpErrorCode, errorMessage, appErrorCode, resultCode, 1);
                    }
                }

                @Override
                public void onEmpty() {
                    AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "multi conversation getAVUserLoginInfo failed ");
                    listener.onStatusChanged(5);
                }

                @Override
                public void onErrorCode(final int errorCode) {
                    AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "multi conversation getAVUserLoginInfo failed:" + errorCode);
                    // Multi accept maps multi-terminal to 6, conversation-not-exist to 7, and
                    // anything else to 1.
                    if (errorCode == AVResponseCode.MULTI_TERMINAL_ERROR.getErrorCode()) {
                        listener.onStatusChanged(6);
                    } else if (errorCode == AVResponseCode.CONVERSATION_NOT_EXIST_ERROR.getErrorCode()) {
                        listener.onStatusChanged(7);
                    } else {
                        listener.onStatusChanged(1);
                    }
                }
            }, FSDeviceID.getDeviceID(appContext), communicationParam.roomId, flag);
        } else {
            GetAVUserLoginInfoUtil.getUserLoginInfo(new GetAVUserLoginInfoUtil.GetAVUserLoginInfoCallbackEx() {
                @Override
                public void onSuccess(AVUserLoginInfo info) {
                    AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "pair conversation getAVUserLoginInfo success," + "time =  " + (System.currentTimeMillis() - startTime));
                    loginRoom(info, communicationParam.roomId);
                }

                @Override
                public void onWebApiFailed(WebApiFailureType errorType, int httpErrorCode, String errorMessage, int appErrorCode, int resultCode) {

                    if (listener != null) {
                        listener.onAcceptFailed(errorType, httpErrorCode, errorMessage, appErrorCode, resultCode, 1);
                    }
                }

                @Override
                public void onEmpty() {
                    AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "getAVUserLoginInfo failed ");
                    listener.onStatusChanged(5);
                }

                @Override
                public void onErrorCode(int errorCode) {
                    // Pair accept has no conversation-not-exist case: multi-terminal gives 6 and
                    // anything else gives 1.
                    if (errorCode == AVResponseCode.MULTI_TERMINAL_ERROR.getErrorCode()) {
                        listener.onStatusChanged(6);
                    } else {
                        listener.onStatusChanged(1);
                    }
                }
            }, FSDeviceID.getDeviceID(appContext), communicationParam.roomId, flag);
        }
    }

    @Override
    public void leaveRoom(boolean includeAll) {
        // compareAndSet flips the flag to false while deciding, so only the first caller after an
        // entry calls exitRoom; a room that was never entered is left alone.
        if (roomEntered.compareAndSet(true, false)) {
            super.exitRoom();
        }
    }

    @Override
    public void addMembers(List<String> identifiers, final FSAVCommunicationStatusListener.OnAddMembersListener listener) {
        // Sends the parsed member ids with the room id set at login and the session id. Progress
        // statuses are relayed, and a failure is reported to the listener as onAddMembersDone.
        AddMembersToMultiAVConversationUtil.addMembers(FSAVCommunicationParam.FSAVIdentifierCreator.parseRoomIds(identifiers), roomId, communicationParam.sessionId, new AddMembersToMultiAVConversationUtil.OnAddMembersToMultiAVConversationCallback() {
            @Override
            public void onStatusReceived(int status) {
                listener.onAddMembersProgress(status);
            }

            @Override
            public void onFailure() {
                listener.onAddMembersDone();
            }
        });
    }

    @Override
    public void setVideoViews(List<FSAVVideoViewParam> params) {
        // Supplies the logged-in identifier so the superclass can tell the local video apart from
        // remote ones.
        super.setVideoViews(params, selfIdentifier);
    }

    @Override
    public void closeMultiVideoView(List<String> videoUsers) {
        super.closeMultiVideoView(videoUsers, selfIdentifier);
    }

    @Override
    public int getRoomId() {
        // Returns 0 until loginRoom has run.
        return roomId;
    }


    /**
     * Whoever creates it must fill in roomImpl and callback, because both are used unchecked in
     * the handlers.
     */
    static class StartRecordingOnFileName implements RecordStartUtils.OnStartRecordCallback {
        AVCallRoomImpl roomImpl;
        FTencentRecordCallback callback;

        @Override
        public void onSuccess(RecordStartResult result) {
            // The room's relation id is the room id saved at login. The record parameters use
            // class id 0 and the server-supplied file name.
            TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
            roomInfo.setRelationId(roomImpl.roomId);
            TIMAvManager.RecordParam param = TIMAvManager.getInstance().new RecordParam();
            param.setClassId(0);
            param.setFilename(result.FileName);
            // The file name is kept both in the field and in shared preferences under
            // "record_file_name" before recording starts.
            roomImpl.recordFileName = result.FileName;
            Log.d("AVCallDeviceImpl", "record : multiVideoRecordStart fileName="+roomImpl.recordFileName);
            SharedPreferencesUtils.getInstance(HostInterfaceManager.getHostInterface().getApp()).putString("record_file_name", result.FileName);
            roomImpl.startRecording(roomInfo, param, callback);
        }

        @Override
        public void onFailed() {
            // If the server does not provide a file name, recording never starts and error 100000
            // is reported.
            callback.onError(100000);
            AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "get record name fail!!!!");
        }
    }

    /**
     * Like the start helper, roomImpl and callback must be set before the server replies.
     */
    static class StopRecordingOnRecordEnd implements RecordEndUtils.OnRecordEndUtilsCallback {
        AVCallRoomImpl roomImpl;
        FTencentRecordStopCallback callback;

        @Override
        public void onStatus(int status) {
            Log.d("AVCallDeviceImpl", "record : multiVideoRecordStop onSuccess");
            TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
            roomInfo.setRelationId(roomImpl.roomId);
            roomImpl.stopRecording(roomInfo, callback);
            Log.d("AVCallDeviceImpl", "record : multiVideoRecordStop clear fileName");
            // Clears the stored file name by writing an empty string after the stop request has
            // been issued.
            SharedPreferencesUtils.getInstance(HostInterfaceManager.getHostInterface().getApp()).putString("record_file_name","");
        }

        @Override
        public void onFailed() {
            // Error 100000 is reported and the stored file name is left as it was.
            callback.onError(100000);
            Log.e("AVCallDeviceImpl", "record : multiVideoRecordStop stop fail");
        }
    }

    /**
     * Wraps another status callback: it logs each status or failure and then passes it on
     * unchanged; callback must be set first.
     */
    static class LogAndForwardStatus implements AVGetMultiConversationStatusUtil.GetMultiAVConversationStatusCallback {
        AVGetMultiConversationStatusUtil.GetMultiAVConversationStatusCallback callback;
        @Override
        public void onStatusReceived(int status) {
            // Logs the received conversation status at error level before passing it on.
            FCLog.e(MsgLogDefine.debug_avcall, "AVCallDeviceImpl getMultiAVConversationStatus ConversationStatus ==" + status);
            callback.onStatusReceived(status);
        }

        @Override
        public void onFailure() {
            // A failure is logged and passed on to the wrapped callback.
            FCLog.e(MsgLogDefine.debug_avcall, "AVCallDeviceImpl getMultiAVConversationStatus failed");
            callback.onFailure();
        }
    }
}
