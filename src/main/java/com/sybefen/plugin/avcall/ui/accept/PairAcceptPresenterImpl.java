/*
 * Runs the screen of a connected one-to-one audio/video call. start() reads the call's room data
 * from the shared call context, works out which user is this side and which is the peer, and
 * registers a room-state listener. The listener turns headset, accept-result, hang-up, quality,
 * network and member events into view calls, and user actions (mute, hands-free, camera toggle or
 * switch, hang-up) go to the device. On each member update, each side's camera state is compared
 * with the last one seen, and the result decides which stream goes into which view rectangle and
 * whether the full-screen UI is shown. A Handler carries delayed camera and dialog messages, a
 * Timer pushes the call duration every second, and onDestroy() unregisters the listener, stops
 * both and ends the call.
 */
package com.sybefen.plugin.avcall.ui.accept;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallState;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.AudioEffectUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;
import com.sybefen.plugin.avcall.logic.roomdata.OnRoomStateChangeListener;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.lidroid.xutils.net.FSNetObserver;
import com.lidroid.xutils.util.FSNetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PairAcceptPresenterImpl implements PairAcceptPresenter {
    PairAcceptView view;
    private String peerUserId, myUserId;
    /**
     * Holds the type codes of device operations still waiting for a callback. setCameraEnabled
     * adds 2 and its callbacks remove it, and isOperationIdle(type) refuses a new request while
     * that code is present.
     */
    private List<Integer> pendingOperations = new LinkedList<>();//当前正在做的操作,只能处理单个
    /**
     * Guards showVideoFullScreen between setShowVideoFullScreen and isShowVideoFullScreen.
     */
    private Object lock = new Object();
    private boolean showVideoFullScreen = false;
    /**
     * The camera states seen at the previous member update, used by getPeerCameraAction and
     * getMyCameraAction to tell a change from a steady state. Both start false, so a camera that
     * is already on at the first update is reported as OPEN.
     */
    private boolean peerCameraWasOpen = false;
    private boolean myCameraWasOpen = false;
    /**
     * The first headset notification only clears this flag, so no tip is shown or hidden for the
     * state the call starts in.
     */
    private boolean firstHeadsetEvent = true;
    /**
     * While true, toggleHandsFree does nothing, which also stops handleCameraChange from turning
     * the speaker on.
     */
    private boolean headsetOn = false;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean cameraStateChanged = false;

    private Context context;

    /**
     * Set in startCall and read by the duration text, getCallStartTime and the duration stat in
     * onDestroy. It stays 0 until startCall runs.
     */
    private long callStartTime = 0;

    private Timer timer = new Timer("AVPair_timer");

    /**
     * Scheduled in startCall with a 1000 ms delay and a 1000 ms period. It runs on the Timer's own
     * thread, so view.showDuration is called off the main thread.
     */
    private TimerTask durationTask = new TimerTask() {
        @Override
        public void run() {
            String text = CommonUtils.formatDuration(callStartTime);

            view.showDuration(text);
        }
    };

    /**
     * 用于判断当前是否使用扬声器
     */
    private AudioManager audioManager;


    /**
     * Added to the room data in startCall and removed in onDestroy. Its callbacks go straight to
     * the view.
     */
    private OnRoomStateChangeListener roomStateListener = new OnRoomStateChangeListener() {
        @Override
        public void onHeadsetChanged(boolean headsetOn) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "mHeadsetObserver notify isOn = " + headsetOn);

            // Recorded first so that toggleHandsFree, which reads headsetOn, sees the new state.
            PairAcceptPresenterImpl.this.headsetOn = headsetOn;
            if (headsetOn) {
                // Plugging in a headset turns the speaker off if it was on.
                if (FSAVCallContextManager.getInstance().getDevice().isHandfreeEnabled()) {
                    setHandsFree(false);
                }

                if (firstHeadsetEvent) {
                    firstHeadsetEvent = false;
                } else {
                    PairAcceptPresenterImpl.this.view.hideTip();
                }
            } else {
                if (firstHeadsetEvent) {
                    firstHeadsetEvent = false;
                } else {
                    // Unplugging the headset after the first event shows the earpiece tip for 3000
                    // ms. Plugging it in after the first event hides any tip.
                    PairAcceptPresenterImpl.this.view.showTip("声音将通过听筒播放", 3000);
                }
            }

            if (firstHeadsetEvent) {
                firstHeadsetEvent = false;

                if (headsetOn && FSAVCallContextManager.getInstance().getDevice().isHandfreeEnabled()) {
                }
            }
        }

        @Override
        public void onCallAccepted(CallAcceptResultCode resultCode) {
            AVLogUtils.logWithCallInfo("PairAcceptPresenterImpl", "onCallAcceptResult:" + resultCode.getDetail());

            String msg = null;
            // Only the failure codes listed here map to a message. SUCCESS and any other code
            // leave msg null, and TextUtils.isEmpty then skips showMessage.
            if (resultCode != CallAcceptResultCode.SUCCESS) {
                if (resultCode == CallAcceptResultCode.ROOM_ID_FAIL) {
                    msg = "建立连接失败，请重试";
                } else if (resultCode == CallAcceptResultCode.LOGIN_SDK_FAIL) {
                    msg = "初始化失败，请重试";
                } else if (resultCode == CallAcceptResultCode.START_SDK_FAIL) {
                    msg = "初始化失败，请重试";
                } else if (resultCode == CallAcceptResultCode.GET_LOGIN_INFO_FAIL) {
                    msg = "获取登录信息失败";
                } else if (resultCode == CallAcceptResultCode.ANOTHER_TERMINAL_IN_CALL) {
                    msg = "其他终端已处于电话会议中...";
                }
            }

            if (!TextUtils.isEmpty(msg)) {
                PairAcceptPresenterImpl.this.view.showMessage(msg);
            }
        }

        @Override
        public void onMemberListFetched(boolean muted) {
        }

        @Override
        public void onMembersUpdated() {
            handleCameraChange();
        }

        @Override
        public void onPairHangUp(PairHangUpCode resultCode) {
            AVLogUtils.logWithCallInfo("PairAcceptPresenterImpl", "onPairHangUp:" + resultCode.getDetail());

            String msg = null;
            // Any code not listed here leaves msg null, and no message is shown.
            if (resultCode == PairHangUpCode.ANOTHER_HANG_UP) {
                msg = "对方已挂断，通话结束";
            } else if (resultCode == PairHangUpCode.UPLOAD_HEARTBEAT_FAIL_10) {
                msg = "网络异常，通话结束";
            } else if (resultCode == PairHangUpCode.UPLOAD_HEARTBEAT_FAIL_2) {
                msg = "网络连接不稳定，可能会影响通话质量";
            } else if (resultCode == PairHangUpCode.ANSWER_PHONE_OVERTIME) {
                msg = "连接超时";
            } else if (resultCode == PairHangUpCode.OUT_DAIL_OVERTIME) {
                msg = "连接超时";
            }

            if (msg != null) {
                PairAcceptPresenterImpl.this.view.showMessage(msg);
            }
        }

        @Override
        public void onQualityChanged(int quality) {
            PairAcceptPresenterImpl.this.view.showNetworkQuality(quality);
        }

        @Override
        public void onNetworkChanged(FSNetObserver.NetAction action) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "netAction = " + action);

            // Acts only when the network has become available and this side's camera is on. On
            // Wi-Fi, a pending 10006 is cancelled. On any other network, the 10-second countdown
            // is restarted, so repeated changes never stack up two dialogs.
            if (action != null && action.isAvailable()) {
                if (!FSAVCallContextManager.getInstance().getDevice().isCameraEnabled()) {
                    AVLogUtils.logWarning("PairAcceptPresenterImpl", "not handle, mMyCameraIsOpen = " + FSAVCallContextManager.getInstance().getDevice().isCameraEnabled());
                    return;
                }

                if (action.isWifi()) {
                    if (PairAcceptPresenterImpl.this.handler.hasMessages(10006))
                        PairAcceptPresenterImpl.this.handler.removeMessages(10006);
                } else {
                    // 非wifi网络下开启摄像头10秒后交由界面处理
                    if (PairAcceptPresenterImpl.this.handler.hasMessages(10006))
                        PairAcceptPresenterImpl.this.handler.removeMessages(10006);
                    PairAcceptPresenterImpl.this.handler.sendEmptyMessageDelayed(10006, 10000);
                }
            }
        }

        @Override
        public void onMemberVideoViewClicked(String userId, boolean onlineState) {
            // Switches to the small layout only when the clicked member is online. The stat is
            // recorded either way.
            if (onlineState) {
                PairAcceptPresenterImpl.this.view.showSmallUi();
            }

            FSAVStatHelper.getInstance().recordMemberOnlineChanged();
        }

        @Override
        public void onRoomDestroyed() {
            AVLogUtils.logInfo("PairAcceptPresenterImpl", "onHangUpFinishCallback");
            // The view is closed through the handler, so onDestroy's removeCallbacksAndMessages
            // cancels the close if it runs inside the 300 ms window.
            AudioEffectUtils.playStopTone(PairAcceptPresenterImpl.this.context);

            // view.finishScreen() runs 300 ms after the stop tone is started.
            PairAcceptPresenterImpl.this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AVLogUtils.logInfo("PairAcceptPresenterImpl", "destroy view with 1000");
                    PairAcceptPresenterImpl.this.view.finishScreen();
                }
            }, 300);
        }
    };
    /**
     * 处理摄像头相关的延时消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent as the continue choice of the mobile-data dialog in toggleCamera. The
                // camera state is read again here because it may have changed while the dialog was
                // open, and the toggle is skipped if a camera operation is still pending.
                case 10005:
                    // 确认后切换摄像头
                    if (isOperationIdle(2)) {
                        boolean myVideoFlag = !FSAVCallContextManager.getInstance().getDevice().isCameraEnabled();
                        setCameraEnabled(myVideoFlag);
                    }
                    break;
                // Posted by onNetworkChanged after 10 s off Wi-Fi. The dialog gets this handler
                // with 10008 for continue and 10007 for cancel. 10007 has no case and falls to
                // default, leaving the camera as it is.
                case 10006:
                    PairAcceptPresenterImpl.this.view.showVideoSwitchDialog(PairAcceptPresenterImpl.this.handler,
                            10008, 10007);
                    break;
                // Turns the camera off without checking pendingOperations, so it can overlap a
                // camera request that is still in flight.
                case 10008:
                    // 关闭摄像头
                    PairAcceptPresenterImpl.this.setCameraEnabled(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only links the presenter and the view. Call state is read later, when start() runs
     * startCall.
     */
    public PairAcceptPresenterImpl(Context context2, PairAcceptView view) {
        this.context = context2;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        startCall();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so that no room callback reaches the view while it is
        // being torn down.
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        if (roomData != null) {
            roomData.removeRoomStateListener(this.roomStateListener);
        }

        // Drops every pending message and runnable, including 10005/10006/10008, the startup
        // runnables and the delayed finishScreen.
        this.handler.removeCallbacksAndMessages(null);

        FSAVStatHelper.getInstance().recordCallDuration(System.currentTimeMillis() - this.callStartTime);

        this.view.removeNotification();

        this.timer.cancel();
        // durationTask is nulled after cancelling, so the presenter cannot be started again after
        // onDestroy.
        this.durationTask.cancel();
        this.durationTask = null;

        // Ends the call in the shared context last, after this presenter has stopped listening to
        // it.
        FSAVCallContextManager.getInstance().finishCall();
    }

    @Override
    public void attachVideoView(ViewGroup contentView, int resId) {
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        if (roomData != null) {
            roomData.attachVideoView(contentView, resId);
        }

    }

    @Override
    public void hangUp() {
        // Shows the ending tip with a 0 duration. The screen itself is closed later by
        // onRoomDestroyed, not here.
        this.view.showTip("通话结束", 0);

        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        if (roomData != null) {
            roomData.hangUp();
        }

        // When the keyguard is locked, the session messages are opened as well.
        if (CommonUtils.isKeyguardLocked(context)) {
            this.view.openSessionMessages();
        }
    }

    @Override
    public void toggleCamera() {
        boolean cameraOpen = FSAVCallContextManager.getInstance().getDevice().isCameraEnabled();
        // Only turning the camera on is gated: when getAPNType() returns 2, a confirmation dialog
        // is shown instead. Its continue message 10005 does the toggle in the handler, and its
        // cancel message 10004 falls to default.
        if (!cameraOpen) {
            if (2 == FSNetUtils.getInstance().getAPNType()) {
                AVDailogUtils.showVideoDataDialog(this.view.getActivity2(), this.handler, 10005, 10004);
                return;
            }
        }

        // A second tap while a camera request is pending is ignored. The pending mark is cleared
        // in the callbacks of setCameraEnabled.
        if (isOperationIdle(2)) {
            setCameraEnabled(!cameraOpen);
        }
    }

    @Override
    public void switchCamera() {
        // The outcome of the switch is only recorded as a stat. No view state changes here.
        if (isOperationIdle(1)) {
            FSAVCallContextManager.getInstance().getDevice().switchCamera(new FSAVCommunicationStatusListener.OnSwitchCameraListener() {
                @Override
                public void onSwitchCameraFailed() {
                    AVLogUtils.logWithCallInfo("PairAcceptPresenterImpl", "pair switch camera fail");
                    FSAVStatHelper.getInstance().recordSwitchCamera(false);
                }

                @Override
                public void onSwitchCameraSuccess() {
                    FSAVStatHelper.getInstance().recordSwitchCamera(true);
                }
            });
        }
    }

    @Override
    public long getCallStartTime() {
        return this.callStartTime;
    }

    @Override
    public User getPeerUser() {
        // Needs peerUserId, which is set in startCall, and a member with that id in the room data.
        IAVCallRoomData data = FSAVCallContextManager.getInstance().getRoomData();
        if (data != null)
            return data.getMemberByUserId(peerUserId).getUser();

        return null;
    }

    @Override
    public String getSessionId() {
        // Unlike the other accessors, this does not check for missing room data.
        return FSAVCallContextManager.getInstance().getRoomData().getSessionId();
    }

    @Override
    public void prepare() {
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        if (roomData != null) {
            roomData.listenForMemberVideoClicks();
        }
    }

    @Override
    public void onPause() {
        // Video is hidden and the wake lock released while the screen is paused. onResume restores
        // both.
        FSAVCallContextManager.getInstance().hideVideo();

        CommonUtils.releaseWakeLock();
    }

    @Override
    public void onStop() {
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        // When the screen stops during a connected call, audio switches to the speaker and a
        // notification is shown. onResume removes the notification.
        if (roomData != null && roomData.getCallState().equals(FSAVCallState.CONNECTED)) {
            this.setHandsFree(true);

            this.view.showNotification();
        }

    }

    @Override
    public void onResume() {
        FSAVCallContextManager.getInstance().showVideo();

        CommonUtils.acquireWakeLock(context);

        this.view.removeNotification();
        this.view.resetViews();
    }

    @Override
    public boolean isShowVideoFullScreen() {
        boolean isFullScreen;
        synchronized (this.lock) {
            isFullScreen = this.showVideoFullScreen;
        }
        return isFullScreen;
    }

    @Override
    public void toggleMute() {
        // Passes the current mic state as the mute flag: with the mic on, mute is true and setMute
        // disables the mic, and the reverse when it is off.
        setMute(FSAVCallContextManager.getInstance().getDevice().isMicEnabled());
    }

    @Override
    public void toggleHandsFree() {
        // With a headset plugged in, the toggle is ignored and audio stays on the headset.
        if (!headsetOn) {
            setHandsFree(!FSAVCallContextManager.getInstance().getDevice().isHandfreeEnabled());
        }
    }

    /**
     * Returns false as soon as any pending entry equals type. Otherwise it returns true. An empty
     * list means idle.
     */
    private boolean isOperationIdle(int type) {
        boolean flag = true;
        for (Integer aPendingOperations : pendingOperations) {
            if (aPendingOperations == type) {
                return false;
            }
        }
        return flag;
    }

    /**
     * Removes only the first matching entry, so each add(2) in setCameraEnabled is balanced by
     * exactly one clear in its callback.
     */
    private void clearPendingOperation(int type) {
        for (Iterator<Integer> i = pendingOperations.iterator(); i.hasNext(); ) {
            Integer pendingOperation = i.next();
            if (type == pendingOperation) {
                i.remove();
                return;
            }
        }
    }

    private void setMute(final boolean mute) {
        // The view and the stats change only when the device reports that the mic change was
        // applied. A refused change leaves the mute button as it was.
        boolean temp = FSAVCallContextManager.getInstance().getDevice().setMicEnabled(!mute);
        if (temp) {
            view.setMuteState(mute);

            if (mute) {
                FSAVStatHelper.getInstance().recordMute(temp);
            } else {
                FSAVStatHelper.getInstance().recordUnmute(temp);
            }
        }
    }

    private void setHandsFree(boolean handsFree) {
        // The callback sets the view from the output mode the device actually reached: 1 means
        // hands-free, any other value means not.
        boolean temp = FSAVCallContextManager.getInstance().getDevice().setHandfreeEnabled(handsFree, new IHandFreeCallback() {
            @Override
            public void onOutputModeChanged(int outputMode) {
                if (outputMode == 1) {
                    view.setHandsFreeState(true);
                } else {
                    view.setHandsFreeState(false);
                }
            }
        });

        // Unlike setMute, the stat records the requested direction together with the device's
        // result, and the view is set to the requested state right away, before the callback
        // arrives.
        if (handsFree) {
            FSAVStatHelper.getInstance().recordHandsFreeOn(temp);
        } else {
            FSAVStatHelper.getInstance().recordHandsFreeOff(temp);
        }

        view.setHandsFreeState(handsFree);
    }

    private void setCameraEnabled(final boolean enabled) {
        // Marks a camera operation as in flight before the request is made, so toggleCamera and
        // message 10005 refuse to start another until a callback clears it.
        pendingOperations.add(2);
        FSAVCallContextManager.getInstance().getDevice().setCameraEnabled(enabled, new FSAVCommunicationStatusListener.OnEnableCameraListener() {
            @Override
            public void onEnableCameraFailed() {
                // After a failure, the view shows whatever state the device is actually in, not
                // the requested one.
                boolean cameraOpen = FSAVCallContextManager.getInstance().getDevice().isCameraEnabled();
                PairAcceptPresenterImpl.this.view.setCameraState(cameraOpen, false);

                PairAcceptPresenterImpl.this.clearPendingOperation(2);
                if (enabled) {
                    FSAVStatHelper.getInstance().recordOpenCamera(false);
                } else {
                    FSAVStatHelper.getInstance().recordCloseCamera(false);
                }
            }

            @Override
            public void onEnableCameraSuccess() {
                boolean cameraOpen = FSAVCallContextManager.getInstance().getDevice().isCameraEnabled();
                PairAcceptPresenterImpl.this.view.setCameraState(cameraOpen, true);
                //在回调时需要移除队列
                PairAcceptPresenterImpl.this.clearPendingOperation(2);
                if (enabled) {
                    FSAVStatHelper.getInstance().recordOpenCamera(true);
                } else {
                    FSAVStatHelper.getInstance().recordCloseCamera(true);
                }
            }
        });
    }

    private void startCall() {
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        // Closes the screen at once if there is no room data or the call has already exited or
        // ended. In that case no listener, timer or startup work is set up.
        if (roomData == null || roomData.getCallState().equals(FSAVCallState.EXIT) || roomData.getCallState().equals(FSAVCallState.END)) {
            AVLogUtils.logWithCallInfo("PairAcceptPresenterImpl", "页面初始化异常");
            this.view.finishScreen();
            return;
        }

        // The member list is refreshed before the listener is added. That refresh drives
        // onMembersUpdated, which needs peerUserId and myUserId, set a few lines below.
        roomData.refreshMemberList();
        roomData.addRoomStateListener(this.roomStateListener);


        // 音视频统计打点
        FSAVStatHelper.getInstance().recordCallStart(2);

        this.callStartTime = System.currentTimeMillis();
        List<String> userIds = FSAVCallContextManager.getInstance().getRoomData().getInvitedUserIds();
        // Only the first invited id is used. An empty list throws after the listener is already
        // registered.
        if (userIds.isEmpty()) {
            throw new RuntimeException("接收者列表为空");
        }
        // The roles swap by side. If this side sent the call, the peer is the first invited id and
        // this side is the sender. If it received the call, the peer is the sender and this side
        // is the first invited id.
        if (FSAVCallContextManager.getInstance().getRoomData().isSender()) {
            this.peerUserId = userIds.get(0);
            this.myUserId = FSAVCallContextManager.getInstance().getRoomData().getSenderIdentifier();
        } else {
            this.peerUserId = FSAVCallContextManager.getInstance().getRoomData().getSenderIdentifier();
            this.myUserId = userIds.get(0);
        }

        // The first duration text appears 1 s after start and then refreshes each second.
        this.timer.schedule(this.durationTask, 1000, 1000);

        audioManager = (AudioManager) HostInterfaceManager.getHostInterface().getApp().getSystemService(
                Context.AUDIO_SERVICE);

        Log.d("PairAcceptPresenterImpl", "sampledev audio audioManager.isSpeakerphoneOn()="
                + audioManager.isSpeakerphoneOn());


        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String toastMsg;
                int duration;
                // 视频通话：提示对方已切到语音通话，未使用扬声器时提示停留10秒
                if (FSAVCallContextManager.getInstance().getRoomData().isSender()) {
                    if (audioManager.isSpeakerphoneOn()) {
                        duration = 3000;
                        toastMsg = "对方已切到语音通话";
                    } else {
                        duration = 10000;
                        toastMsg = "对方已切到语音通话，请使用听筒接听";
                    }
                } else {
                    // 语音通话：提示已切到语音通话
                    duration = 3000;
                    toastMsg = audioManager.isSpeakerphoneOn() ? "已切到语音通话" : "已切到语音通话，请使用听筒接听";
                }
                PairAcceptPresenterImpl.this.view.showTip(toastMsg, duration);
            }
        }, 200);

        // The call begins with hands-free off, the microphone on and this side's camera off.
        this.handler.postDelayed(new Runnable() {
            // This runnable is posted with the same 200 ms delay as the tip, so the handler runs
            // it after the tip has been shown.
            @Override
            public void run() {
                PairAcceptPresenterImpl.this.setHandsFree(false);

                PairAcceptPresenterImpl.this.setMute(false);

                // This adds camera operation 2, so a camera toggle is refused until the device
                // answers this request.
                PairAcceptPresenterImpl.this.setCameraEnabled(false);
            }
        }, 200);
    }

    /**
     * Each getter updates its was-open flag as a side effect, so each call compares with the
     * previous member update and must be made exactly once per update.
     */
    private void handleCameraChange() {
        CameraAction myCameraAction, peerCameraAction;
        final boolean showLarge;
        // 对方视频状态
        peerCameraAction = getPeerCameraAction();
        // 本方视频状态
        myCameraAction = getMyCameraAction();



        final boolean bothCameraClose;
        //根据被主动设置的状态判定是否需要扬声器
        if (myCameraAction == CameraAction.KEEP_OPEN || myCameraAction == CameraAction.OPEN) {
            boolean handsfreeOn = FSAVCallContextManager.getInstance().getDevice().isHandfreeEnabled();

            if (!handsfreeOn) {
                AVLogUtils.logWarning("PairAcceptPresenterImpl", "Video Mode, open Handfree.");
                toggleHandsFree();
            }
        }

        // Only a change in the peer's camera shows a toast. A steady state stays silent.
        if (peerCameraAction == CameraAction.OPEN) {
            CommonUtils.showToast("对方开启了摄像头");
        } else if (peerCameraAction == CameraAction.CLOSE) {
            CommonUtils.showToast("对方关闭了摄像头");
        }

        isShowVideoFullScreen();
        // Example: the peer's camera stays off while this side opens its own (KEEP_CLOSE, OPEN).
        // Own video is placed in the my-video rectangle, and the full-screen UI is chosen.
        if (peerCameraAction == CameraAction.KEEP_CLOSE && myCameraAction == CameraAction.OPEN) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "Anotherclosed, Just My Video from close to show, show Me Video FullScreen.");
            showMyVideo(myUserId);
            showLarge = true;
            cameraStateChanged = true;
        } else if (peerCameraAction == CameraAction.KEEP_CLOSE && myCameraAction == CameraAction.CLOSE) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "Another closed, Just My Video from open to close, close Me Video.");
            closeVideo(myUserId);
            showLarge = false;
            cameraStateChanged = true;
        } else if (peerCameraAction == CameraAction.KEEP_OPEN && myCameraAction == CameraAction.OPEN) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "Another open, Me from close to open, show me small and another big video.");
            showMyVideo(peerUserId);
            showPeerVideo(myUserId);
            showLarge = true;
            cameraStateChanged = true;
        } else if (peerCameraAction == CameraAction.KEEP_OPEN && myCameraAction == CameraAction.CLOSE) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "Another open, Me from open to close, Close Me Video and Show another FullSreen.");
            closeVideo(myUserId);
            showMyVideo(peerUserId);
            showLarge = true;
            cameraStateChanged = true;
        } else if (myCameraAction == CameraAction.KEEP_CLOSE && peerCameraAction == CameraAction.OPEN) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "Me closed, Another from close to open, show Another Video FullScreen.");
            showMyVideo(peerUserId);
            showLarge = true;
            cameraStateChanged = true;
        } else if (myCameraAction == CameraAction.KEEP_CLOSE && peerCameraAction == CameraAction.CLOSE) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "Me closed, Another from open to close, close another Video.");
            closeVideo(peerUserId);
            showLarge = false;
            cameraStateChanged = true;
        } else if (myCameraAction == CameraAction.OPEN && peerCameraAction == CameraAction.OPEN) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "All from close to open, show me small and show another big video.");
            cameraStateChanged = true;
            showMyVideo(peerUserId);
            showPeerVideo(myUserId);
            showLarge = true;
        } else if (myCameraAction == CameraAction.CLOSE && peerCameraAction == CameraAction.CLOSE) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "All from open to close, close all video.");
            closeAllVideo();
            showLarge = false;
            cameraStateChanged = true;
        } else if (myCameraAction == CameraAction.KEEP_OPEN && peerCameraAction == CameraAction.OPEN) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "Me open, another from close to open, show me big and another small video.");
            cameraStateChanged = true;
            closeVideo(myUserId);
            showMyVideo(peerUserId);
            showPeerVideo(myUserId);
            showLarge = true;
        } else if (myCameraAction == CameraAction.KEEP_OPEN && peerCameraAction == CameraAction.CLOSE) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "Me open, another from open to close, show me big video and close another.");
            cameraStateChanged = true;
            closeVideo(peerUserId);
            showMyVideo(myUserId);
            showLarge = true;
        } else {
            return;
        }

        // The first setVideoState argument is true only when both cameras are off. The second is
        // true when the peer's camera is off and this side's is on. Example: (peer KEEP_CLOSE, me
        // OPEN) gives (false, true).
        final boolean peerCameraClose = peerCameraAction == CameraAction.KEEP_CLOSE || peerCameraAction == CameraAction.CLOSE;
        bothCameraClose = peerCameraClose && ((myCameraAction == CameraAction.KEEP_CLOSE || myCameraAction == CameraAction.CLOSE));

        this.view.setVideoState(bothCameraClose, peerCameraClose && !bothCameraClose);
        // The flag is read back through the locked getter to pick the full-screen or small UI.
        setShowVideoFullScreen(showLarge);

        if (isShowVideoFullScreen()) {
            this.view.showFullScreenUi();
        } else {
            this.view.showSmallUi();
        }
    }

    private void setShowVideoFullScreen(boolean isFullScreen) {
        synchronized (this.lock) {
            AVLogUtils.logWarning("PairAcceptPresenterImpl", "setShowVideoFullScreen isFullScreen = " + isFullScreen);
            this.showVideoFullScreen = isFullScreen;
        }
    }

    private CameraAction getPeerCameraAction() {
        boolean peerCameraIsOpen = FSAVCallContextManager.getInstance().getRoomData().getMemberByUserId(peerUserId).isCameraEnabled();
        // Maps (now, before) to an action: (on, off) is OPEN, (off, on) is CLOSE, (on, on) is
        // KEEP_OPEN and (off, off) is KEEP_CLOSE.
        final CameraAction peerCameraAction = peerCameraIsOpen && !peerCameraWasOpen ? CameraAction.OPEN : !peerCameraIsOpen && peerCameraWasOpen ? CameraAction.CLOSE : peerCameraIsOpen && peerCameraWasOpen ? CameraAction.KEEP_OPEN : CameraAction.KEEP_CLOSE;
        peerCameraWasOpen = peerCameraIsOpen;
        return peerCameraAction;
    }

    private CameraAction getMyCameraAction() {
        boolean myCameraIsOpen = FSAVCallContextManager.getInstance().getRoomData().getMemberByUserId(myUserId).isCameraEnabled();
        final CameraAction myCameraAction = myCameraIsOpen && !myCameraWasOpen ? CameraAction.OPEN : !myCameraIsOpen && myCameraWasOpen ? CameraAction.CLOSE : myCameraIsOpen && myCameraWasOpen ? CameraAction.KEEP_OPEN : CameraAction.KEEP_CLOSE;
        myCameraWasOpen = myCameraIsOpen;
        return myCameraAction;
    }

    /**
     * Places the stream of the given user in view.getMyVideoRect(), whichever side that user is.
     * handleCameraChange passes either id.
     */
    private void showMyVideo(String peerUserId1) {
        FSAVCallContextManager.getInstance().getRoomData().updateVideoView(new FSAVVideoViewParam(peerUserId1, this.view.getMyVideoRect()));
    }

    /**
     * Places the stream of the given user in view.getPeerVideoRect().
     */
    private void showPeerVideo(String myUserId1) {
        FSAVCallContextManager.getInstance().getRoomData().updateVideoView(new FSAVVideoViewParam(myUserId1, this.view.getPeerVideoRect()));
    }

    private void closeVideo(String userId) {
        FSAVCallContextManager.getInstance().getRoomData().closeVideoView(userId);
    }

    private void closeAllVideo() {
        // Both ids are closed in a single closeVideoViews call, not one call per id.
        ArrayList<String> closeIds = new ArrayList<>();

        closeIds.add(myUserId);
        closeIds.add(peerUserId);

        FSAVCallContextManager.getInstance().getRoomData().closeVideoViews(closeIds);
    }

    /**
     * A camera transition between two member updates. KEEP_ values mean no change.
     */
    public enum CameraAction {
        CLOSE,
        OPEN,
        KEEP_CLOSE,
        KEEP_OPEN
    }

}
