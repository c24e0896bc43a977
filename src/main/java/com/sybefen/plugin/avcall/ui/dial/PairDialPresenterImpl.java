/*
 * Presenter for the outgoing one-to-one call. start() plays the ringtone, builds the communication
 * parameters from the room param and starts a room through the shared FSAVCallContextManager. It
 * then listens for room state changes and turns them into toasts, a switch to the accepted-call
 * screen or closing the screen. The lifecycle hooks hold a wake lock while the screen is in the
 * foreground and post a notification when it stops while the call is logging in or waiting. A
 * Handler runs a 20-second timer that shows the retry tip, and onDestroy removes the listener,
 * cancels that timer and ends the call.
 */
package com.sybefen.plugin.avcall.ui.dial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallState;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.AudioEffectUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;
import com.sybefen.plugin.avcall.logic.roomdata.OnRoomStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class PairDialPresenterImpl implements PairDialPresenter {

    private AVRoomParam roomParam = null;
    private Context context;
    private PairDialView view;

    //主叫时显示，  用户标识
    private int receiverIndex;

    public PairDialPresenterImpl(Context context, AVRoomParam roomParam, PairDialView pairDialView) {
        this.roomParam = roomParam;
        this.context = context;
        this.view = pairDialView;

        // Gives the view this presenter, so the fragment's lifecycle calls reach it.
        view.setPresenter(this);
    }


    /**
     * 用户断开
     */
    @Override
    public void cancelCall() {
        view.showMessage("通话已取消");
        // With no room data there is nothing to hang up, and only the toast appears.
        if (FSAVCallContextManager.getInstance().getRoomData() != null) {
            FSAVCallContextManager.getInstance().getRoomData().hangUp();
        }
    }


    @Override
    public void start() {
        //初始化
        initCall();
    }

    @Override
    public void onStart() {


    }

    @Override
    public void onResume() {
        CommonUtils.acquireWakeLock(context);
        // Clears any notification posted by onStop once the screen is back in front.
        view.removeNotification();
    }

    @Override
    public void onPause() {
        CommonUtils.releaseWakeLock();
    }

    @Override
    public void onStop() {
        if (FSAVCallContextManager.isCallActive()) {
            //正在进行会议中，显示浮窗通知
            FSAVCallState state = FSAVCallContextManager.getInstance().getRoomData().getCallState();
            // The notification is only posted while the call is still logging in or waiting; other
            // states post none.
            if (state.equals(FSAVCallState.LOGINING) || state.equals(FSAVCallState.WAITTING))
                view.showNotification();
        }
    }

    @Override
    public void onDestroy() {
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        if (roomData != null) {
            // The listener is removed before finishCall, so later room callbacks no longer reach
            // this view.
            roomData.removeRoomStateListener(roomStateListener);
        }
        AudioEffectUtils.stopEffect();
        // Drops a pending 20-second retry-tip message so it cannot reach a destroyed view.
        cancelTimeout();
        view.removeNotification();
        FSAVCallContextManager.getInstance().finishCall();
    }

    @Override
    public User getReceiverUser() {
        // Room data exists only after startCallSession has created it; before that there is no user.
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        if (roomData == null) {
            return null;
        }
        // receiverIndex is the key for the member lookup; a missing member gives null, not an
        // exception.
        FSAVMemberInfo user = roomData.getMember(receiverIndex);
        return user == null ? null : user.getUser();
    }

    /**
     * 初始化通话，播放等待音频
     */
    private void initCall() {
        // The ringtone plays even when no receivers exist and no session starts; the only stop
        // call in this class is stopEffect in onDestroy.
        AudioEffectUtils.playRingtone(context);
        List<Integer> receivers = roomParam.getReceiverLists();
        if (receivers != null && !receivers.isEmpty()) {
            // Only the first receiver is shown, but buildReceiverIds still sends every receiver to
            // the room.
            receiverIndex = receivers.get(0);
            startCallSession();

        }
    }

    /**
     * 开启会议
     */
    private void startCallSession() {
        String senderId = FSAVCommunicationParam.FSAVIdentifierCreator.create(CommonUtils.getEnterpriseAccount3(),
                roomParam.getSenderId());
        FSAVCommunicationParam communicationParam = new FSAVCommunicationParam(roomParam.getRoomType(),
                roomParam.getSessionId(), roomParam.getRoomId(), senderId, buildReceiverIds(), roomParam.getFrom());
        // startRoom creates the room data, so the following getRoomData calls depend on it coming
        // first.
        FSAVCallContextManager.getInstance().startRoom(communicationParam, roomParam.getRoomType());
        // The listener is added before startCall, so state changes raised while the call starts
        // are not missed.
        FSAVCallContextManager.getInstance().getRoomData().addRoomStateListener(roomStateListener);
        FSAVCallContextManager.getInstance().getRoomData().startCall();

        // After 20 000 ms the handler shows the retry tip, unless cancelTimeout removed the
        // message first.
        handler.sendEmptyMessageDelayed(MSG_PERMISSION_CHECK_SUCCESS, 20 * 1000);

    }

    /**
     * Builds one identifier per receiver with the enterprise account; for receivers [7, 9] it
     * returns create(ea3, 7) and create(ea3, 9). A null list gives an empty list.
     */
    private List<String> buildReceiverIds() {
        String ea3 = CommonUtils.getEnterpriseAccount3();
        List<Integer> userIds = roomParam.getReceiverLists();
        List<String> receiverIds = new ArrayList<String>();
        if (userIds != null) {
            for (int userId : userIds) {
                receiverIds.add(FSAVCommunicationParam.FSAVIdentifierCreator.create(ea3, userId));
            }
        }
        return receiverIds;
    }


    /**
     * Set up when the presenter is built, so startCallSession can register it and onDestroy can
     * remove the same instance.
     */
    private OnRoomStateChangeListener roomStateListener = new OnRoomStateChangeListener() {
        /** 呼叫结果回调 */
        @Override
        public void onCallAccepted(CallAcceptResultCode code) {
            AVLogUtils.logWithCallInfo("PairDialPresenterImpl",
                    "onCallAcceptResult:" + code.getDetail());

            String result = null;
            // SUCCESS and any code not listed leave result null, so no message is shown.
            if (code != CallAcceptResultCode.SUCCESS) {
                if (code == CallAcceptResultCode.ROOM_ID_FAIL) {
                    result = "建立连接失败，请重试";
                } else if (code == CallAcceptResultCode.LOGIN_SDK_FAIL) {
                    result = "初始化失败，请重试";
                } else if (code == CallAcceptResultCode.START_SDK_FAIL) {
                    result = "初始化失败，请重试";
                } else if (code == CallAcceptResultCode.GET_LOGIN_INFO_FAIL) {
                    result = "获取登录信息失败";
                } else if (code == CallAcceptResultCode.ANOTHER_TERMINAL_IN_CALL) {
                    result = "其他终端已处于电话会议中...";
                }
            }

            if (!TextUtils.isEmpty(result)) {
                view.showMessage(result);
            }

        }

        /** 呼叫结束回调 */
        @Override
        public void onConnected() {
            view.showCallingWindow();
        }

        /** 挂断状态回调 */
        @Override
        public void onPairHangUp(PairHangUpCode pairHangUpCode) {
            AVLogUtils.logWithCallInfo("PairDialPresenterImpl",
                    "onPairHangUp:" + pairHangUpCode.getDetail());

            // ANOTHER_CANCEL goes through ToastUtils directly, while the other codes go through
            // the view. Codes not listed show nothing.
            if (pairHangUpCode == PairHangUpCode.ANOTHER_CANCEL) {
                ToastUtils.show("对方已拒绝，通话结束");
            } else if (pairHangUpCode == PairHangUpCode.ANOTHER_BUSY) {
                view.showMessage("对方忙线中");
            } else if (pairHangUpCode == PairHangUpCode.UPLOAD_HEARTBEAT_FAIL_10) {
                view.showMessage("网络异常，通话结束");
            } else if (pairHangUpCode == PairHangUpCode.UPLOAD_HEARTBEAT_FAIL_2) {
                view.showMessage("网络不稳定，请检查您的网络");
            } else if (pairHangUpCode == PairHangUpCode.ANSWER_PHONE_OVERTIME) {
                view.showMessage("连接超时");
            } else if (pairHangUpCode == PairHangUpCode.OUT_DAIL_OVERTIME) {
                view.showMessage("连接超时");
            } else if (pairHangUpCode == PairHangUpCode.ANOTHER_HANG_UP) {
                AVLogUtils.logInfo("PairDialPresenterImpl", "sender is hangup, exit and finish activity.");
                view.showMessage("对方已挂断，通话结束");
            }
        }

        /** 房间销毁结束回调 */
        @Override
        public void onRoomDestroyed() {
            // Posted so that view.finishScreen() runs on the handler's looper rather than the callback's
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.finishScreen();
                }
            });
        }

    };


    private static final int MSG_PERMISSION_CHECK_SUCCESS = 20001;
    private static final int MSG_CLICK_CANCEL_ON_MOBILE = 20003;
    private static final int MSG_CLICK_CONTINUE_ON_MOBILE = 20004;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so its
     * messages and posts run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AVLogUtils.logWarning("PairDialPresenterImpl", "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_PERMISSION_CHECK_SUCCESS:
                    view.showRetryTip();
                    break;
                case MSG_CLICK_CANCEL_ON_MOBILE:
                    AVLogUtils.logWarning("PairDialPresenterImpl", "handleMessage MSG_CLICK_CANCEL_ON_MOBILE.");
                    showMessageAndClose("通话已取消");
                    break;
                case MSG_CLICK_CONTINUE_ON_MOBILE:
                    AVLogUtils.logWarning("PairDialPresenterImpl", "handleMessage MSG_CLICK_CONTINUE_ON_MOBILE.");
                    // Running this again makes a new room, registers the listener again and
                    // restarts the 20-second timer.
                    startCallSession();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the timer messages are removed; runnables that were already posted, such as the delayed
     * finish, stay queued.
     */
    private void cancelTimeout() {
        handler.removeMessages(MSG_PERMISSION_CHECK_SUCCESS);
    }

    private void showMessageAndClose(String msg) {
        view.showMessage(msg);
        // The screen closes 1500 ms later, so the message can be seen before the activity
        // finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.finishScreen();
            }
        }, 1500);
    }
}
