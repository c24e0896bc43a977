/*
 * Runs an incoming call: on init it starts ringing, creates and enters the room through
 * FSAVCallContextManager, subscribes to room state and to answered-elsewhere events, and warns
 * when on mobile data. Accept and reject from the view go to the room data, and room callbacks
 * turn result codes into toasts; the screen is finished when the room is destroyed or the call is
 * answered on another terminal. Resume holds a wake lock and hides the notification, pause
 * releases the lock, stop posts a notification while the call is still ringing, and destroy
 * unsubscribes, stops ringing and finishes the call. shouldNotifyHangup is shared between reject,
 * timeouts and the multi-end callback.
 */
package com.sybefen.plugin.avcall.ui.incoming;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.IContacts;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.mibetra.fs.pluginapi.avcall.listener.OnMultiEndNotifyListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnOtherTerminalAcceptListener;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallState;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.AudioEffectUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.utils.RingVibratorUtils;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;
import com.sybefen.plugin.avcall.logic.roomdata.OnRoomStateChangeListener;
import com.lidroid.xutils.util.FSNetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IncomingPresenterImpl implements IncomingPreseter {

    private final String TAG = "IncomingPresenterImpl";
    private AVRoomParam roomParam = null;
    private Context context;
    IncomingView view;

    public IncomingPresenterImpl(Context context, AVRoomParam roomParam, IncomingView view) {
        this.roomParam = roomParam;
        this.context = context;
        this.view = view;
        // The presenter wires itself into the view, so constructing it is enough to give the view
        // its presenter.
        this.view.setPresenter(this);
    }

    /**
     * Fired when the call is answered on another device: deactivates the call context, toasts,
     * stops ringing, and finishes the screen through mainHandler so the finish runs on the
     * handler's thread.
     */
    private OnOtherTerminalAcceptListener otherTerminalAcceptListener = new OnOtherTerminalAcceptListener() {
        public void onOtherTerminalAccept() {
            FSAVCallContextManager.getInstance().deactivate();
            view.showMessage("您已在其他终端接听");
            stopRingtone();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.finishScreen();
                }
            });
        }
    };

    @Override
    public void init() {
        // The room is created and joined before this listener is registered.
        joinRoom();
        SingletonObjectHolder.getInstance().addObject(otherTerminalAcceptListener);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // 点亮屏幕
        CommonUtils.acquireWakeLock(context);
        view.removeNotification();

    }

    @Override
    public void onPause() {
        // 释放屏幕唤醒锁
        CommonUtils.releaseWakeLock();
    }

    @Override
    public void onStop() {
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        // The notification is only posted while the call is still ringing (state INCOMMING), so
        // leaving after answering or rejecting does not post one.
        if (roomData != null && roomData.getCallState().equals(FSAVCallState.INCOMMING)) {
            view.showNotification();
        }
    }

    @Override
    public void onDestroy() {
        IAVCallRoomData roomData = FSAVCallContextManager.getInstance().getRoomData();
        // Room data may already be gone here. The listener is removed before finishCall() so no
        // callbacks reach a destroyed view.
        if (roomData != null) roomData.removeRoomStateListener(roomStateListener);
        stopRingtone();
        view.removeNotification();
        SingletonObjectHolder.getInstance().removeObject(otherTerminalAcceptListener);
        FSAVCallContextManager.getInstance().finishCall();
    }

    @Override
    public void acceptCall() {
        // Assumes the room data created in joinRoom still exists; the accept result comes back
        // through roomStateListener.onCallAccepted.
        FSAVCallContextManager.getInstance().getRoomData().answer();
        stopRingtone();
    }

    @Override
    public void rejectCall() {
        // Cleared first so a later MULTI_END does not also show the host-cancelled toast after the
        // user's own reject.
        shouldNotifyHangup = false;
        FSAVCallContextManager.getInstance().deactivate();
        FSAVCallContextManager.getInstance().getRoomData().reject();
        stopRingtone();
        view.showMessage(isMultiRoom() ? "通话结束" : "已拒绝，通话结束");
    }

    @Override
    public boolean isMultiRoom() {
        return roomParam.getRoomType() == RoomType.ROOM_MULTI;
    }

    public int getSenderId(){
        return roomParam.getSenderId();
    }

    /**
     * The set removes duplicates: sender 7 with receivers [7, 9] gives {7, 9}, and null receivers
     * give just {7}. HashSet keeps no order, so the order of the returned list is up to
     * getUserByIds.
     */
    @Override
    public List<User> getMembers(){
        IContacts contacts = ContactsHostManager.getContacts();
        int from = getSenderId();
        List<Integer> receivers = roomParam.getReceiverLists();
        Set<Integer> idSet = new HashSet<>();
        if (receivers != null) idSet.addAll(receivers);
        idSet.add(from);  //主持人要加进去
        return contacts.getUserByIds(idSet);
    }

    @Override
    public User getSender(){
        User sender = ContactsHostManager.getContacts().getUser(getSenderId());
        return sender;
    }

    /**
     * Starts true; rejectCall and ANSWER_PHONE_OVERTIME set it false, and only MULTI_END reads it.
     */
    private boolean shouldNotifyHangup = true;
    private OnRoomStateChangeListener roomStateListener = new OnRoomStateChangeListener() {
        @Override
        public void onCallAccepted(CallAcceptResultCode code) {
            AVLogUtils.error(TAG, "onCallAcceptResult:" + code.getDetail());
            stopRingtone();
            String msg = null;
            // Only SUCCESS opens the call screen; the listed failure codes map to toasts, and any
            // other code leaves msg null, so nothing is shown.
            if(code == CallAcceptResultCode.SUCCESS) {
                view.openCallScreen(isMultiRoom());
            }else if(code == CallAcceptResultCode.ROOM_ID_FAIL) {
                msg = "建立连接失败，请重试";
            }else if(code == CallAcceptResultCode.LOGIN_SDK_FAIL) {
                msg = "初始化失败，请重试";
            }else if(code == CallAcceptResultCode.START_SDK_FAIL) {
                msg = "初始化失败，请重试";
            }else if(code == CallAcceptResultCode.GET_LOGIN_INFO_FAIL) {
                msg = "获取登录信息失败";
            }else if(code == CallAcceptResultCode.ANOTHER_TERMINAL_IN_CALL) {
                msg = "其他终端已处于电话会议中...";
            }
            if(!TextUtils.isEmpty(msg)) {
                view.showMessage(msg);
            }

        }

        @Override
        public void onMultiHangUp(MultiHangUpCode code) {
            AVLogUtils.error(TAG, "onMultiHangUp:" + code.getDetail());
            if(code == MultiHangUpCode.MULTI_END) {
                if(shouldNotifyHangup) {
                    AVLogUtils.info(TAG, "sender is hangup, exit and finish activity.");
                    String content = "主持人已取消，通话结束";
                    view.showMessage(content);
                }
            }else if(code == MultiHangUpCode.ANSWER_PHONE_OVERTIME) {
                shouldNotifyHangup = false;
                view.showMessage("连接超时");
            }else if(code == MultiHangUpCode.REMOVE_BY_MANAGER) {
                view.showMessage("电话会议已结束");
            }
        }

        @Override
        public void onPairHangUp(PairHangUpCode code) {
            AVLogUtils.error(TAG, "onPairHangUp:" + code.getDetail());
            if(code == PairHangUpCode.ANOTHER_CANCEL) {
                view.setButtonsEnabled(false);
                // Only the receiving side shows this toast, and it goes straight to ToastUtils
                // instead of through the view.
                if (!FSAVCallContextManager.getInstance().getRoomData().isSender()) {
                    ToastUtils.show("对方已挂断，通话结束");
                }
            }else if(code == PairHangUpCode.ANOTHER_BUSY) {
                view.showMessage("对方忙线中");
            }else if(code == PairHangUpCode.UPLOAD_HEARTBEAT_FAIL_10) {
                view.showMessage("网络异常，通话结束");
            }else if(code == PairHangUpCode.UPLOAD_HEARTBEAT_FAIL_2) {
                view.showMessage("网络不稳定，请检查您的网络");
            }else if(code == PairHangUpCode.ANSWER_PHONE_OVERTIME) {
                view.showMessage("连接超时");
            }else if(code == PairHangUpCode.OUT_DAIL_OVERTIME) {
                view.showMessage("连接超时");
            }else if(code == PairHangUpCode.ANOTHER_HANG_UP) {
                AVLogUtils.info(TAG, "sender is hangup, exit and finish activity.");
                String content = "对方已挂断，通话结束";
                view.showMessage(content);
            }
        }

        @Override
        public void onRoomDestroyed() {
            AVLogUtils.error(TAG, "onHangUpFinishCallback");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.finishScreen();
                }
            });
        }
    };


    /**
     * Has no custom message handling and is only used to post the finish runnables.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Order matters: ring, create the room, attach the listener, connect, then ask for cached end
     * events. The listener must be in place before receiveCall and the replay so no state change is
     * missed.
     */
    private void joinRoom() {
        startRingtone(context);
        //新建房间参数
        String companyId = CommonUtils.getEnterpriseAccount3();
        // The sender id is standardized with the company account in the same way buildReceiverIds
        // does for receivers.
        String userId = FSAVCommunicationParam.FSAVIdentifierCreator.create(companyId, roomParam.getSenderId());
        FSAVCommunicationParam createRoomParam = new FSAVCommunicationParam(roomParam.getRoomType(), roomParam.getSessionId(), roomParam.getRoomId(), userId, buildReceiverIds(), roomParam.getFrom());
        //创建房间
        FSAVCallContextManager.getInstance().startRoom(createRoomParam, roomParam.getRoomType());
        FSAVCallContextManager.getInstance().getRoomData().addRoomStateListener(roomStateListener);
        //进入房间
        FSAVCallContextManager.getInstance().getRoomData().receiveCall();

        AVLogUtils.error(TAG, "notify AVEventHandler to send the cache end message to me");
        // The double cast turns the untyped list into listeners; each one is asked to resend
        // cached end events, which only reach this presenter because roomStateListener is already
        // attached.
        List<OnMultiEndNotifyListener> multiEndNotifyListeners = (List<OnMultiEndNotifyListener>) (List) SingletonObjectHolder.getInstance().findObjects(OnMultiEndNotifyListener.class);
        for (OnMultiEndNotifyListener listener : multiEndNotifyListeners){
            listener.onEndEventNotify();
        }


        //如果是移动网络连接，提醒是否继续
        if (2 == FSNetUtils.getAPNType()) {//mobile
            view.showMobileNetworkDialog();
        }
    }

    /**
     * Keeps the order of the receiver list; a null list gives an empty one.
     */
    private List<String> buildReceiverIds(){
        String companyId = CommonUtils.getEnterpriseAccount3();
        // 需要将标准化的用户ID传给SDK
        List<Integer> oriReceiverList = roomParam.getReceiverLists();
        List<String> receiverList = new ArrayList<>();
        if(oriReceiverList != null){
            for(Integer i : oriReceiverList) {
                String id = FSAVCommunicationParam.FSAVIdentifierCreator.create(companyId, i);
                receiverList.add(id);
            }
        }
        return receiverList;
    }


    /**
     * 开始播放铃铛、震动处理
     */
    private void startRingtone(Context context) {
        AudioEffectUtils.playRingtone(context);
        RingVibratorUtils.startVibrator(context);
    }

    /**
     * 停止铃铛、震动
     */
    private void stopRingtone() {
        AudioEffectUtils.stopEffect();
        RingVibratorUtils.cancelVibrator();
    }

}
