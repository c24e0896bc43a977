/*
 * Drives a multi-party audio/video call screen as an abstract presenter. It listens to room state
 * from the shared call context manager and turns those callbacks into view updates, toasts and
 * dialogs. It also forwards user actions (mute, camera, hands-free, hang-up, adding members) to
 * the room data and the call device. The constructor either joins a live room or finishes the
 * screen, and subclasses supply the view hooks and can start a new room through initRoomParam()
 * once roomParam is set. A one-second timer and a Handler carry deferred work, and onDestroy()
 * tears both down before ending the call.
 */
package com.sybefen.plugin.avcall.ui.multioutdial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.avcall.AVContext;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelectEmpListener;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.mibetra.fs.pluginapi.currentactivity.CurrentActivityManager;
import com.sybefen.dataimpl.contacts.intent_provider.SelectUserForQixinIP;
import com.sybefen.dataimpl.msg.MsgDataController;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallState;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.AudioEffectUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.view.cache.BitmapCache;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;
import com.sybefen.plugin.avcall.logic.device.AVCallDevice;
import com.sybefen.plugin.avcall.logic.roomdata.AVCallRoomDataImpl;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;
import com.sybefen.plugin.avcall.logic.roomdata.OnRoomStateChangeListener;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.sybefen.stat_engine.events.StatEvent;
import com.lidroid.xutils.net.FSNetObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the four abstract hooks and usually set roomParam. The room listener methods
 * below may run before the subclass has finished its own setup, because the constructor registers
 * this object and calls initViews() first.
 */
public abstract class AVMultiPresenterImpl
        extends OnRoomStateChangeListener
        implements AVMultiPresenter {

    /**
     * Cast to Activity in the timer task, onReconnecting(), pickMembers() and the member picker
     * callback, so callers must pass an Activity here.
     */
    protected Context context;
    protected AVMultiOutDailAcceptView view;
    protected FSAVCallContextManager callContextManager;
    /**
     * Null when no room exists at construction. initRoomParam() then starts a room and fills this
     * field, and the delegating getters below assume it is set.
     */
    protected IAVCallRoomData roomData;
    protected Intent intent;
    protected AVRoomParam roomParam;
    private Dialog dialog;
    private long startTime;
    protected long callDuration;
    /**
     * Field initializers run before the constructor body, so the timer, its task and the handler
     * already exist when init() schedules work.
     */
    protected Timer timer = new Timer("AVMulti_timer");
    /**
     * Runs on the timer's background thread, so the view update is posted to the UI thread. It
     * only shows callDuration and does not change it.
     */
    protected TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.showDuration(callDuration);
                }
            });
        }
    };
    private boolean videoSwitched;
    // 1 = audio mode, 2 = video mode
    private int currentMode = 1;
    /**
     * Set to 2 by onConnected() and otherwise only through setCallState(). getRoomState() reports
     * it.
     */
    protected int callState;
    /**
     * Starts at 0, so the first onMembersUpdated() call always refreshes at once.
     */
    private long lastUpdateTime;
    private AVContext avContext;
    private boolean handFreeOn;

    protected abstract void initViews();
    protected abstract void onMembersChanged();
    protected abstract void onContinueCall();
    protected abstract void onCallConnecting();


    protected AVMultiPresenterImpl(AVMultiOutDailAcceptView view, Context context, Intent intent) {
        dialog = null;
        startTime = 0;
        callDuration = 0;
        videoSwitched = false;
        avContext = null;
        handFreeOn = false;
        this.view = view;
        this.context = context;
        // The presenter is attached to the view before the join check, so the view holds it even
        // when the screen is finished straight away.
        this.view.setPresenter(this);
        callContextManager = FSAVCallContextManager.getInstance();
        roomData = callContextManager.getRoomData();
        // Joins only when there is no room yet or the room is neither EXIT nor END. Otherwise
        // init() is skipped, so the timer never starts and avContext stays null, and the screen is
        // only finished.
        if (roomData == null
                || (!roomData.getCallState().equals(FSAVCallState.EXIT)
                && !roomData.getCallState().equals(FSAVCallState.END))) {
            // With no room yet there is nothing to register on here. initRoomParam() registers the
            // listener after it starts a room.
            if (null != roomData) {
                roomData.addRoomStateListener(this);
            }
            // The intent is stored only when joining. On the finishing path it stays null.
            this.intent = intent;
            this.init();
        } else {
            this.view.finishScreen();
        }
    }

    private void init() {

        // The subclass builds its views before the clock starts, so startTime also covers view
        // setup. onCallAccepted() measures accept time from startTime.
        initViews();
        startTime = System.currentTimeMillis();

        // init values
        avContext = HostInterfaceManager.getAVContext();
        currentMode = 1;

        // First tick after 1000 ms, then every 1000 ms. A java.util.TimerTask can be scheduled
        // only once, so init() must not run twice for the same instance.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * roomParam must be assigned before this is called. Each receiver id and the sender id are
     * turned into identifiers through the enterprise account.
     */
    protected void initRoomParam() {

        List<String> to = new ArrayList<>();
        if (roomParam.getReceiverLists() != null) {
            // The raw double cast treats the receiver list as integers. Elements of any other type
            // would fail with a ClassCastException in this loop.
            for (Integer receiver : (List<Integer>) (List) roomParam.getReceiverLists()) {
                to.add(FSAVCommunicationParam.FSAVIdentifierCreator.create(CommonUtils.getEnterpriseAccount3(), receiver.intValue()));
            }
        }
        FSAVCommunicationParam fsavCommunicationParam = new FSAVCommunicationParam(RoomType.ROOM_MULTI, roomParam.getSessionId(), roomParam.getRoomId(),
                FSAVCommunicationParam.FSAVIdentifierCreator.create(CommonUtils.getEnterpriseAccount3(), roomParam.getSenderId()),
                to, roomParam.getFrom());

        callContextManager.startRoom(fsavCommunicationParam, RoomType.ROOM_MULTI);
        // Read again only after startRoom(), so that the field and the listener refer to the room
        // that was just started and not to an older one.
        roomData = callContextManager.getRoomData();
        roomData.addRoomStateListener(this);
    }

    @Override
    public void showInitialState() {
        view.showMembers();
    }

    @Override
    public int getRoomState() {
        return this.callState;
    }

    @Override
    public int getCallType() {
        return this.currentMode;
    }

    @Override
    public void onMembersUpdated() {
        // refresh the member views at most once every 200 ms
        if (System.currentTimeMillis() - lastUpdateTime > 200L) {
            AVLogUtils.logWithCallInfo("zhao", "update immediately");
            handler.sendEmptyMessage(100014);
        } else if (!handler.hasMessages(100014)) {
            AVLogUtils.logWithCallInfo("zhao", "update delay");
            handler.sendEmptyMessageDelayed(100014, 200L);
        }
    }

    @Override
    public void onConnected() {
        // The subclass hook runs before the state becomes 2, so it still sees the previous
        // callState.
        onCallConnecting();
        callState = 2;
        view.setAudioButtonsEnabled(true);
        AudioEffectUtils.stopEffect();
        view.showCallConnected();
    }

    @Override
    public void onQualityChanged(int localQuality) {
        if(view != null){
            view.showNetworkQuality(localQuality);
        }
    }

    @Override
    public void onMutedByManager(boolean on) {
        view.setMuteButtonSelected(on);
    }

    @Override
    public void onMultiHangUp(MultiHangUpCode code) {
        // Each branch only picks a toast or a view action. Codes without a branch are only logged,
        // and every path ends by stopping the audio effect.
        AVLogUtils.logWithCallInfo("AVMultiPresenterImpl", "onmultihangup : " + code.getDetail());
        String toastMessage = null;
        if (code == MultiHangUpCode.REMOVE_BY_MANAGER) {
            toastMessage = context.getString(R.string.fav_remove_by_manager);
            ToastUtils.show(toastMessage);
        } else if (code == MultiHangUpCode.MULTI_END) {
            toastMessage = "通话已结束";
            ToastUtils.show(toastMessage);
        } else if (code == MultiHangUpCode.UPLOAD_HEARTBEAT_FAIL_10) {
        } else if (code == MultiHangUpCode.UPLOAD_HEARTBEAT_FAIL_2) {
            toastMessage = "网络连接不稳定，可能会影响通话质量";
            ToastUtils.show(toastMessage, Toast.LENGTH_SHORT);
        } else if (code == MultiHangUpCode.SYSTEM_PHONE_CALL) {
        } else if (code == MultiHangUpCode.INTO_OHTER_AVCALL) {
            view.dismissFloatWindow();
        } else if (code == MultiHangUpCode.ANSWER_PHONE_OVERTIME) {
        } else if (code == MultiHangUpCode.ACCEPT_ACTION_OVERTIME) {
            toastMessage = "连接超时";
            ToastUtils.show(toastMessage);
        } else if (code == MultiHangUpCode.OUT_DAIL_OVERTIME) {
            toastMessage = "连接超时";
            ToastUtils.show(toastMessage);
        }
        AudioEffectUtils.stopEffect();
    }

    @Override
    public void onRoomDestroyed() {
        AudioEffectUtils.playStopTone(context);
        view.finishScreen();
    }

    @Override
    public void onReconnecting() {
        // The dialog is built once and reused on later reconnects. Its button only dismisses it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                    .setCancelable(true)
                    .setTitle("")
                    .setMessage("已成功切换回电话会议，继续和同事沟通工作吧。")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        // It is shown only when not already visible and when the screen activity is not finishing.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onMemberListFetched(boolean mute) {
        // The mute flag is ignored. A fetched list goes through the same throttled refresh as any
        // other member update.
        onMembersUpdated();
    }

    @Override
    public void onCompereChanged(boolean enabled) {
        view.showManageButton(enabled);
        this.handFreeOn = enabled;
    }

    @Override
    public void onNetworkChanged(FSNetObserver.NetAction netAction) {
        AVLogUtils.logWarning("AVMultiPresenterImpl", "netAction = " + netAction);
        // A null action or an unavailable network changes nothing. In audio mode (1) the network
        // type is not acted on.
        if (null != netAction) {
            if (!netAction.isAvailable()) {
                return;
            }
            if (currentMode == 1) {
                //音频模式不处理
                AVLogUtils.logWarning("AVMultiPresenterImpl", "not handle, mCurrentMode is in AVMODE_AUDIO.");
                return;
            }
            // On Wi-Fi a pending prompt is cancelled. On any other available network a pending
            // prompt is replaced by one due in 3 s. Example: mobile at 0 s followed by Wi-Fi at 2
            // s means the 10009 dialog never appears.
            if (netAction.isWifi()) {
                if (handler.hasMessages(10009)) {
                    handler.removeMessages(10009);
                }
            } else {
                if (handler.hasMessages(10009)) {
                    handler.removeMessages(10009);
                }
                handler.sendEmptyMessageDelayed(10009, 3000);
            }
        }
    }

    @Override
    public void onHeadsetChanged(boolean enabled) {
        view.setHeadsetOn(enabled);
    }

    @Override
    public void onCallAccepted(CallAcceptResultCode code) {
        AVLogUtils.logWithCallInfo("AVMultiPresenterImpl", "onCallAcceptResult : " + code.getDetail());
        // On success the member list is refreshed before the view and the subclass hook read it.
        if (code == CallAcceptResultCode.SUCCESS) {
            callContextManager.getRoomData().refreshMemberList();
            view.updateParticipants();
            onMembersChanged();
            view.hideLoadingText();
            // Accept statistics are recorded only for the call-record presenter subclass. Example:
            // init() at 10,000 ms and success at 12,500 ms record 2,500 ms.
            if (this instanceof AVMultiCallRecordPresenter) {
                FSAVStatHelper.getInstance().recordAcceptResult(true);
                FSAVStatHelper.getInstance().recordAcceptTime(System.currentTimeMillis() - startTime);
            }
        } else {
            if (this instanceof AVMultiCallRecordPresenter) {
                FSAVStatHelper.getInstance().recordAcceptResult(false);
            }
            // Each failure code maps to a toast, except ROOM_INVALID, which opens a dialog.
            // Unlisted codes fall back to the login-fail string.
            if (code == CallAcceptResultCode.ROOM_ID_FAIL) {
                ToastUtils.show("建立连接失败，请重试");
            } else if (code == CallAcceptResultCode.LOGIN_SDK_FAIL) {
                ToastUtils.show("初始化失败，请重试");
            } else if (code == CallAcceptResultCode.START_SDK_FAIL) {
                ToastUtils.show("初始化失败，请重试");
            } else if (code == CallAcceptResultCode.GET_LOGIN_INFO_FAIL) {
                ToastUtils.show("建立连接失败，请重试");
            } else if (code == CallAcceptResultCode.ANOTHER_TERMINAL_IN_CALL) {
                ToastUtils.show("其他终端已处于电话会议中...");
            } else if (code == CallAcceptResultCode.ROOM_INVALID) {
                showErrorDialog("电话会议已结束");
            } else {
                ToastUtils.show(context.getString(R.string.fav_login_fail));
            }
        }
        // Runs after both branches, so the bottom bar appears whether accept succeeded or failed.
        view.showBottomBar();
    }

    private void showErrorDialog(String message) {
        // Built on whichever activity is on top, not on context. With no top activity the error is
        // only logged.
        Activity topActivity = CurrentActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null) {
            AVLogUtils.logWithCallInfo("AVMultiPresenterImpl", "ERROR state,top activity must not be null!!!");
            return;
        }

        new AlertDialog.Builder(topActivity, AlertDialog.THEME_HOLO_LIGHT)
                .setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    @Override
    public AVCallDevice getCallDevice() {
        return callContextManager.getDevice();
    }

    @Override
    public ArrayList<FSAVMemberInfo> getMembers() {
        return roomData.getMemberList();
    }

    @Override
    public FSAVMemberInfo getMemberInfo(String userId) {
        return roomData.getMemberByUserId(userId);
    }

    @Override
    public FSAVMemberInfo getMemberAt(int index) {
        return roomData.getMember(index);
    }

    @Override
    public String getSessionId() {
        return roomData.getSessionId();
    }

    @Override
    public int getRoomId() {
        return roomData.getRoomId();
    }

    @Override
    public void updateVideoViews(List<FSAVVideoViewParam> fsavVideoViewParams) {
        roomData.updateVideoViews(fsavVideoViewParams);
    }

    @Override
    public void closeVideoViews(List<String> userIds) {
        roomData.closeVideoViews(userIds);
    }

    @Override
    public void attachVideoView(ViewGroup videoViewContainer, int x) {
        roomData.attachVideoView(videoViewContainer, x);
    }

    @Override
    public void toggleSpeaker() {
        // Despite the name, this only asks the room data to listen for clicks on member video
        // views. Those clicks come back through onMemberVideoViewClicked().
        roomData.listenForMemberVideoClicks();
    }

    @Override
    public void onMemberVideoViewClicked(String userId, boolean enabled) {
        view.onMemberVideoClicked(userId, enabled);
    }

    private void inviteMembers(List<Integer> old) {
        roomData.addMembers(old);
    }

    /**
     * state true disables the microphone. If the device call throws, the exception is logged and
     * result stays false.
     */
    @Override
    public boolean trySetMicState(boolean state, int allMute) {
        boolean result = false;
        try {
            result = getCallDevice().setMicEnabled(!state);
        } catch (Exception e) {
            AVLogUtils.logWithCallInfo("AVMultiPresenterImpl", Log.getStackTraceString(e));
        }
        // The server is told only after the device accepted the change. trueMute is 1 when the
        // microphone was enabled (state false) and 0 when it was disabled.
        if (result) {
            adminAction(!state ? 1 : 0, allMute, new AVCallRoomDataImpl.OnAdminActionCallback<FSAVHttpResult>() {
                @Override
                public void onSuccess(FSAVHttpResult fsavHttpResult) {
                    AVLogUtils.logWithCallInfo("AVMultiPresenterImpl", "mute self success:" + fsavHttpResult.StatusResult);
                }

                @Override
                public void onFailure() {
                    AVLogUtils.logWithCallInfo("AVMultiPresenterImpl", "mute self fail!!!!");
                }
            });
        } else {
            AVLogUtils.logInfo("AVMultiPresenterImpl", "tencent audio context is calling");
        }
        return result;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter.
     * Unknown codes fall through to default and are ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AVLogUtils.logWarning("AVMultiPresenterImpl", "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case 100014:
                    // Stamped here, when the refresh really runs, so the 200 ms window in
                    // onMembersUpdated() counts from the last executed refresh.
                    lastUpdateTime = System.currentTimeMillis();
                    AVLogUtils.logWithCallInfo("zhao", "onUpdateMembersInfo");
                    view.showVideoView();
                    break;
                case 10009:
                    // Hands this handler to the dialog with 10011 and 10010 as the codes it may
                    // post back. 10011 is handled below, and 10010 has no case here.
                    AVDailogUtils.showVideoSwitchDialog(context, handler, 10011, 10010);
                    break;
                case 10011:
                    AVLogUtils.logWarning("AVMultiPresenterImpl", "handleMessage MSG_CLICK_YES_NETTYPE_CHANE_TO_MOBILE.");
                    view.onConfirmMobileNetwork();
                    break;
                case 10004:
                    AVLogUtils.logWarning("AVMultiPresenterImpl", "handleMessage MSG_CLICK_CANCEL_ON_MOBILE.");
                    view.showRejected();
                    break;
                case 10005:
                    AVLogUtils.logWarning("AVMultiPresenterImpl", "handleMessage MSG_CLICK_CONTINUE_ON_MOBILE.");
                    onContinueCall();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picker callback, registered through SingletonObjectHolder in pickMembers(). Navigation uses
     * the callback's context1, while the finishing check uses the presenter's context.
     */
    private OnSelectEmpListener selectEmpListener = new OnSelectEmpListener() {
        @Override
        public void onSelectEmpFinish(Context context1) {
            if (context1 instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    AVLogUtils.logWithCallInfo("AVMultiPresenterImpl", "onSelectEmpFinish, activity has been finished");
                    return;
                }

                // If this client is not the sender, it only returns to the incoming-call screen
                // when the call screen is not resumed. No members are invited.
                if (roomData == null || !roomData.isSender()) {
                    AVLogUtils.logDebug("AVMultiPresenterImpl", "onSelectEmpFinish getCommunicationer is null");
                    if (view != null && !view.isScreenResumed() && HostInterfaceManager.getAVContext() != null && HostInterfaceManager.getAVContext().getAVGoPage() != null) {
                        HostInterfaceManager.getAVContext().getAVGoPage().go2AVInCommingActivity((Activity) context1, new AVRoomParam());
                    }
                } else {
                    // Selected ids are read from the contacts host, not from the callback, and are
                    // passed to roomData.addMembers() inside the stat event's timing ticks.
                    List<Integer> selectUserIds = ContactsHostManager.getContacts().getSelectedUserId();
                    if (!view.isScreenResumed() && HostInterfaceManager.getAVContext() != null && HostInterfaceManager.getAVContext().getAVGoPage() != null) {
                        HostInterfaceManager.getAVContext().getAVGoPage().go2AVInCommingActivity((Activity) context1, new AVRoomParam());
                    }
                    StatEvent.ueEvent("AV_multi_select_user").startTick();
                    inviteMembers(selectUserIds);
                    StatEvent.ueEvent("AV_multi_select_user").endTick();
                    // Inside the anonymous class, this is the listener itself, so the listener
                    // removes its own registration after inviting.
                    SingletonObjectHolder.getInstance().removeObject(this);
                }
            }
        }
    };

    /**
     * Returns null for a null or empty list. Members with no User are skipped, and the array is
     * shrunk to the ids found. Example: three members with the middle User null give an array of
     * length 2 holding the first and third ids.
     */
    public int[] getUserIds(List<FSAVMemberInfo> list) {
        int[] result = null;
        if (list == null || list.size() == 0) {
            return result;
        }

        int len = list.size();
        result = new int[len];
        int size = 0;
        for (int i = 0; i < len; i++) {
            User user = list.get(i).getUser();
            if (user != null) {
                result[size] = user.getId();
                size++;
            }
        }
        if (size != len) {
            int[] temp = new int[size];
            System.arraycopy(result, 0, temp, 0, size);
            result = temp;
        }
        return result;
    }

    @Override
    public void pickMembers() {
        AVLogUtils.logWarning("AVMultiPresenterImpl", "addMembers BtnClick");
        // Only a toast is shown when the keyguard is locked. The method still continues.
        if (CommonUtils.isKeyguardLocked(context)) {
            CommonUtils.showToast("请先解锁");
        }
        List<FSAVMemberInfo> list = roomData.getMemberList();
        int maxNum = getAvContext().getAVSp().getAVCallMaxNumber(context);
        int hadAddMembers = list.size();
        // Example: a maximum of 9 with 4 members already in the call gives 5, which is also the
        // selection limit passed to the picker.
        int canAddCount = maxNum - hadAddMembers;
        AVLogUtils.logWarning("AVMultiPresenterImpl", "canAddCount= " + canAddCount + ", maxNumber= " + maxNum + ",hadAddMembers= " + hadAddMembers);
        if (canAddCount <= 0) {
            CommonUtils.showToast(String.format("最多允许%d人同时进行网络电话", maxNum));
        } else {
            int[] hadAddedIds = getUserIds(list);
            ArrayList<Integer> allSessionUseIds = CommonUtils.getParticipantIds(MsgDataController.getInstace(context).getSessionBySessionID(getSessionId()));
            try {
                // Stops when the session has no more participants than the call. Any exception in
                // this check is logged and ends the method without opening the picker.
                if (allSessionUseIds.size() - hadAddedIds.length <= 0) {
                    AVLogUtils.logDebug("AVMultiPresenterImpl", "Fail add new Members, hadAddedIds= " + Arrays.toString(hadAddedIds) + ",allSessionUserIds= " + allSessionUseIds);
                    CommonUtils.showToast("群内所有成员已被添加");
                    return;
                }
            } catch (Exception e) {
                AVLogUtils.logWithCallInfo("AVMultiPresenterImpl", Log.getStackTraceString(e));
                return;
            }
            // Session participants not yet in the call. Example: session ids [1,2,3,4] and call
            // ids [1,3] give [2,4]. The list is handed to the picker.
            ArrayList<Integer> notAddList = new ArrayList<>();
            for (int i : allSessionUseIds) {
                boolean exist = false;
                for (int j : hadAddedIds) {
                    if (i == j) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    notAddList.add(i);
                }
            }
            AVLogUtils.logWarning("AVMultiPresenterImpl", "go SelectEmpForQixinActivity, notAddList= " + notAddList);
            String limitToast = String.format("最多允许%d人同时进行网络电话", maxNum);
            SelectUserForQixinIP.go2Page((Activity) context, 0, "选择通话成员", true, false, false, canAddCount, limitToast, null, null, notAddList, false);
            // Registered so the picker can call back. It is removed after a successful invite in
            // the listener, before registering again, and in onDestroy().
            SingletonObjectHolder.getInstance().removeObject(selectEmpListener);
            SingletonObjectHolder.getInstance().addObject(selectEmpListener);
        }
    }

    @Override
    public void switchHandFree(final boolean enabled, final IHandFreeCallback callback) {
        AVCallDevice device = callContextManager.getDevice();
        // Statistics record the device result under on or off according to the requested
        // direction.
        boolean result = device.setHandfreeEnabled(enabled, callback);
        if (enabled) {
            FSAVStatHelper.getInstance().recordHandFreeOn(result);
        } else {
            FSAVStatHelper.getInstance().recordHandFreeOff(result);
        }
    }

    /**
     * On success the local member's camera flag is set to enable, on failure to !enable. The
     * caller's listener is then told and must not be null.
     */
    @Override
    public void enableCamera(final boolean enable, final FSAVCommunicationStatusListener.OnEnableCameraListener listener) {
        // The device reports on this wrapper, which updates room data before it forwards to the
        // caller's listener.
        AVCallDevice device = callContextManager.getDevice();
        device.setCameraEnabled(enable, new FSAVCommunicationStatusListener.OnEnableCameraListener() {
            @Override
            public void onEnableCameraSuccess() {
                roomData.setAudioEnabled(enable);
                listener.onEnableCameraSuccess();
            }

            @Override
            public void onEnableCameraFailed() {
                roomData.setAudioEnabled(!enable);
                listener.onEnableCameraFailed();
            }
        });
    }

    @Override
    public AVContext getAvContext() {
        return avContext;
    }

    /**
     * trueMute and allMute are passed through unchanged to roomData.muteSelf(), and the callback
     * receives the server result.
     */
    public <T> void adminAction(int trueMute, int allMute, AVCallRoomDataImpl.OnAdminActionCallback<T> callback) {
        roomData.muteSelf(trueMute, allMute, callback);
    }

    @Override
    public void toggleMute() {
        // Only the mode flag changes here. The mute state itself is not touched.
        currentMode = 1;
        AVLogUtils.logWarning("AVMultiPresenterImpl", "updateViewSwitchToAudioMode mCurrentMode = " + currentMode);
    }

    @Override
    public void switchCamera() {
        // Setting mode 2 makes onNetworkChanged() act on later network changes.
        currentMode = 2;
        videoSwitched = true;
        AVLogUtils.logWarning("AVMultiPresenterImpl", "updateViewSwitchToVideoMode mCurrentMode = " + currentMode);
    }

    @Override
    public void setCallState(int state) {
        callState = state;
    }

    @Override
    public void hangUp(boolean cameraOn) {
        roomData.hangUp();
    }

    @Override
    public void showVideo() {
        this.roomData.showVideo();
    }

    @Override
    public void deactivate() {
        callContextManager.deactivate();
    }

    @Override
    public long getCallStartTime() {
        return callDuration;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onStart() {
        AVLogUtils.logWarning("AVMultiPresenterImpl", "onStart");

    }

    @Override
    public void onResume() {
        AVLogUtils.logWarning("AVMultiPresenterImpl", "onResume");

    }

    @Override
    public void onPause() {
        AVLogUtils.logWarning("AVMultiPresenterImpl", "onPause");

    }

    @Override
    public void onStop() {
        AVLogUtils.logWarning("AVMultiPresenterImpl", "onStop");

    }

    @Override
    public void onDestroy() {
        // Pending handler messages are removed before teardown, so no delayed refresh or network
        // dialog runs after destroy.
        AudioEffectUtils.stopEffect();
        BitmapCache.getInstance().release();
        SingletonObjectHolder.getInstance().removeObject(selectEmpListener);
        handler.removeCallbacksAndMessages(null);
        FSAVStatHelper.getInstance().recordCallTime(System.currentTimeMillis() - callDuration);
        // The task and then the timer are cancelled, so no further duration ticks are posted.
        // finishCall() runs last.
        timerTask.cancel();
        timerTask = null;
        timer.cancel();
        callContextManager.finishCall();
    }
}
