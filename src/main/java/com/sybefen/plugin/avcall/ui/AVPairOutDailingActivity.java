/*
 * Drives the caller side of a one-to-one audio call, from launch until the peer answers, refuses,
 * is busy or drops, or the wait times out. onCreate reads an OutDailingParam from the intent and
 * may first ask for confirmation on a mobile network. startAVCallToReceiver then makes sure a
 * session exists, and startTrulyAVCallToReceiver creates a sender communicator, registers the
 * listeners and arms the 20 s and 60 s timers on mHandler. An accept hands off to the accept
 * screen, and every other outcome goes through showTipAndFinish, which stops timers and ringing,
 * sets mCurrentStatus to 0 and closes the screen 1.5 s later. mCurrentStatus is the shared flag: 1
 * while dialing and 0 once an outcome has been handled, so later callbacks do nothing.
 */
package com.sybefen.plugin.avcall.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.IContacts;
import com.mibetra.fs.pluginapi.avcall.IAVCallManager;
import com.mibetra.fs.pluginapi.avcall.beans.IncommingParam;
import com.mibetra.fs.pluginapi.avcall.beans.OutDailingParam;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVHangUpListener;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.msg.ITaskListener;
import com.sybefen.dataimpl.msg.MsgDataController;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;
import com.sybefen.favcommunication.FSAVCommunication;
import com.sybefen.favcommunication.FSAVCommunicationParam;
import com.sybefen.favcommunication.FSAVCommunicationParam.FSAVIdentifierCreator;
import com.sybefen.favcommunication.FSAVCommunicationStatusListener;
import com.sybefen.favcommunication.IFSAVCommunicationer;
import com.sybefen.favcommunication.member.FSAVMemberInfo;
import com.sybefen.favcommunication.utils.FSDevice;
import com.sybefen.fxdblib.beans.SessionListRec;
import com.sybefen.plugin.avcall.BaseActivity;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.utils.AVLogUtils;
import com.sybefen.plugin.avcall.utils.CommonUtils;
import com.sybefen.plugin.avcall.utils.RingVibratorUtils;

import java.util.ArrayList;
import java.util.List;

public class AVPairOutDailingActivity extends BaseActivity {
    private static final String TAG = AVPairOutDailingActivity.class.getSimpleName();

    /**
     * These are the message ids for mHandler. The two timer ids are armed in
     * startTrulyAVCallToReceiver. The two mobile-network ids are given, together with mHandler, to
     * the confirmation dialog shown in onCreate, and mHandler treats them as the user's cancel or
     * continue choice.
     */
    private static final int MSG_OUTDAIL_20S_NO_RESPONSE_TIP = 20001;
    private static final int MSG_OUTDAIL_60S_NO_RESPONSE_TIP = 20002;
    private static final int MSG_CLICK_CANCEL_ON_MOBILE = 20003;
    private static final int MSG_CLICK_CONTINUE_ON_MOBILE = 20004;

    private TextView mReceiverNameView = null;
    private TextView mResultTipView = null;
    private ImageView mReceicerImageView = null;

    private IFSAVCommunicationer mFAVCommunicationer = null;
    private OutDailingParam mDailingParam = null;
    /**
     * 0 means idle or already finishing and 1 means dialing. It is set to 1 at the end of onCreate
     * and back to 0 only in showTipAndFinish. Callbacks test it so that a late event after an
     * outcome is ignored, and onStop and onDestroy read it.
     */
    private int mCurrentStatus = 0;

    /**
     * Registered with SingletonObjectHolder once the call starts and removed in onDestroy. Both
     * events switch to the UI thread and, if the dial is still active, hang up without a result
     * listener and close with the refusal or busy tip.
     */
    private OnAVHangUpListener mOnAVHangUpListener = new OnAVHangUpListener() {
        @Override
        public void onAnotherHandUp() {
            AVLogUtils.d(TAG, "mOnAVHangUpListener onAnotherHandUp");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentStatus != 0) {
                        AVLogUtils.i(TAG, "receiver is refuse, exit and finish activity.");
                        mFAVCommunicationer.hangup(null);
                        showTipAndFinish("对方已拒绝，通话结束");
                    }
                }
            });
        }

        @Override
        public void onAnotherBusy() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentStatus != 0) {
                        AVLogUtils.i(TAG, "onAnotherBusy, exit and finish activity.");
                        mFAVCommunicationer.hangup(null);
                        showTipAndFinish("对方忙线中");
                    }
                }
            });
        }
    };

    private FSAVCommunicationStatusListener.OnCallStatusListener mOnCallStatusListener =
            new FSAVCommunicationStatusListener.OnCallStatusListener() {
                @Override
                public void onLoginSDKComplete() {
                    AVLogUtils.d(TAG, "onLoginSDKComplete");
                }

                @Override
                public void onFailed(String errorInfo) {
                    AVLogUtils.w(TAG, "onFailed errorInfo = " + errorInfo);
                    // Only the incompatible_version error ends the dial here, with an upgrade tip.
                    // Any other error text is only logged, and the dial keeps waiting for a timer
                    // or another event. The isEmpty check keeps a null string away from equals.
                    if (!TextUtils.isEmpty(errorInfo) && errorInfo.equals("incompatible_version")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurrentStatus != 0) {
                                    AVLogUtils.i(TAG, "the pair is incompatible Version!, exit and finish activity.");
                                    showTipAndFinish("对方版本过低，建议对方升级后再尝试");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onEnterRoomComplete(long roomId) {
                    AVLogUtils.d(TAG, "onEnterRoomComplete roomId= " + roomId);
                    // The cached room id is cleared again in showTipAndFinish. The accept path
                    // finishes without clearing it, so there it stays cached.
                    HostInterfaceManager.getAVContext().getAVCallManager().cacheRoomId(roomId);
                }

                @Override
                public void onOtherResponseComplete(boolean isAccept) {
                    AVLogUtils.d(TAG, "onOtherResponseComplete isAccept = " + isAccept);
                    // A reply to a call that was already cancelled or timed out is ignored.
                    if (mCurrentStatus == 0) return;
                    if (isAccept) {
                        // On accept the call moves to the accept screen. An IncommingParam is
                        // built from this dial's session and sender, with the receiver set
                        // separately, and then ringing and timers stop and the activity finishes
                        // at once. mCurrentStatus is not reset here, so onDestroy later passes 1
                        // to tryClearIfIdleState.
                        IncommingParam incommingParam = new IncommingParam(mDailingParam.getSessionId(),
                                1, -1L, mDailingParam.getSenderId());
                        incommingParam.setReceiverId(mDailingParam.getReceiverId());
                        CommonUtils.startAVPairAcceptActivity(AVPairOutDailingActivity.this, incommingParam);

                        RingVibratorUtils.stopRinging();
                        clearAllMessage();
                        finish();
                    } else {
                        //对端已拒绝
                        showTipAndFinish("对方已拒绝，通话结束");
                    }
                }
            };

    private FSAVCommunicationStatusListener.OnMembersInfoNotifier mOnMembersInfoObserver =
            new FSAVCommunicationStatusListener.OnMembersInfoNotifier() {
                @Override
                public void onCreateRoomComplete(int result, long roomid) {

                }

                @Override
                public void onJoinRoomComplete(int result, long roomid) {

                }

                @Override
                public void onUpdateMembersInfo(List<FSAVMemberInfo> members) {
                    // A null or empty list carries no member change and is ignored.
                    if (members == null || members.size() == 0) {
                        AVLogUtils.w(TAG, "onMembersInfoNotify members = " + members);
                        return;
                    }

                    int myEmpId = CommonUtils.getEmployeeId();
                    AVLogUtils.d(TAG, "onMembersInfoNotify members size = "
                            + members.size() + ", myEmpId = " + myEmpId);
                    int useId;
                    // The caller's own entry is skipped by comparing employee ids decoded from
                    // each identifier. The first other member marked disconnected ends the dial,
                    // and break stops further tips. Example: with myEmpId 42 and members 42 and
                    // 57, where 57 is disconnected, the screen closes once.
                    for (FSAVMemberInfo fsavMemberInfo : members) {
                        useId = FSAVIdentifierCreator.obtainEmployeeId(fsavMemberInfo.getIdentifier());
                        if (myEmpId != useId && fsavMemberInfo.isDisConnected()) {
                            //成员已断开连接
                            AVLogUtils.i(TAG, "receiver is DisConnected, fsavMemberInfo= " + fsavMemberInfo);
                            showTipAndFinish("对方已拒绝，通话结束");
                            break;
                        }
                    }
                }

                @Override
                public void onMyselfExitRoomComplete(int result) {
                    AVLogUtils.d(TAG, "onMyselfExitRoom");
                    // An exit reported after showTipAndFinish has already run is ignored, because
                    // the status is then 0.
                    if (mCurrentStatus != 0) {
                        showTipAndFinish("通话结束");
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVLogUtils.d(TAG, "onCreate");
        setContentView(R.layout.fav_activity_pair_outdailing_layout);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A missing extra leaves nothing to dial, so the activity closes before any view, timer or
        // ringing is set up.
        mDailingParam = (OutDailingParam) getIntent().getSerializableExtra("key_av_outdailing_param");
        AVLogUtils.d(TAG, "mDailingParam = " + mDailingParam);
        if (mDailingParam == null) {
            AVLogUtils.d(TAG, "exception state, just finish it.");
            finish();
        } else {
            // On a mobile network the call waits for the dialog answer through mHandler, and on
            // any other network type it starts at once. In both branches the view, status 1 and
            // ringing are set up right away, so ringing plays while the dialog is open.
            if (FSDevice.Network.Type.MOBILE == FSDevice.Network.getType(this)) {
                AVDailogUtils.showDailogOnMobileNetwork(this, mHandler, MSG_CLICK_CONTINUE_ON_MOBILE, MSG_CLICK_CANCEL_ON_MOBILE);
            } else {
                startAVCallToReceiver();
            }

            initView();
            mCurrentStatus = 1;
            RingVibratorUtils.startRinging(this);
        }
    }

    private void startAVCallToReceiver() {
        // When no session exists yet, the call starts only after the asynchronous lookup succeeds.
        // A failed lookup shows the call-failed tip and closes the screen.
        if (mDailingParam.getSessionHasCreated()) {
            startTrulyAVCallToReceiver();
        } else {
            // 会话尚未创建时，先创建会话再发起呼叫
            AVLogUtils.d(TAG, "when call other,session has not created,create session");
            MsgDataController.getInstace(this).FindOrCreateSingleSession(mDailingParam.getReceiverId(), new ITaskListener() {
                @Override
                public void onSuccess(Object data) {
                    AVLogUtils.d(TAG, "FindOrCreateSingleSession onSuccess,startTrulyAVCallToReceiver");
                    SessionListRec sessionInfo = (SessionListRec) data;
                    mDailingParam.setSessionId(sessionInfo.getSessionId());
                    // The session id must be set before the call starts, because
                    // FSAVCommunicationParam reads it. The call is then started on the UI thread,
                    // unless the user hung up meanwhile.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!hasClickedHangup) startTrulyAVCallToReceiver();
                        }
                    });
                }

                @Override
                public void onProgress(Object data, int arg1, int arg2) {
                }

                @Override
                public void onFailed(Object data) {
                    AVLogUtils.d(TAG, "FindOrCreateSingleSession onFailed");
                    showTipAndFinish("呼叫失败");
                }
            });
        }

    }

    private void startTrulyAVCallToReceiver() {
        // Every party is addressed by an identifier built from the enterprise account plus an
        // employee id. A null receiver list gives an empty identifier list instead of an
        // exception.
        String businessAccount = CommonUtils.getEnterpriseAccount();

        List<Integer> receiverLists = mDailingParam.getReceiverLists();
        List<String> identifierLists = new ArrayList<>();
        if (receiverLists != null) {
            for (Integer useId : receiverLists) {
                identifierLists.add(FSAVIdentifierCreator.createIdentifier(businessAccount, useId));
            }
        }

        FSAVCommunicationParam param = new FSAVCommunicationParam(mDailingParam.getSessionId(),
                FSAVIdentifierCreator.createIdentifier(businessAccount, mDailingParam.getSenderId()),
                FSAVIdentifierCreator.createIdentifier(businessAccount, mDailingParam.getReceiverId()),
                identifierLists,
                0);
        AVLogUtils.d(TAG, "creatCommunicationer param = " + param);
        mFAVCommunicationer = FSAVCommunication.creatCommunicationer(
                FSAVCommunication.CommunicationerType.PAIR_SENDER,
                HostInterfaceManager.getHostInterface().getApp(), param);
        mFAVCommunicationer.call(mOnCallStatusListener);
        mFAVCommunicationer.setMembersInfoObserver(mOnMembersInfoObserver);

        IAVCallManager avCallManager = HostInterfaceManager.getAVContext().getAVCallManager();
        avCallManager.cacheCommunicationer(mFAVCommunicationer);
        avCallManager.cacheAVActivity(this);
        avCallManager.cacheAVComponentName(new ComponentName(this, AVPairOutDailingActivity.class));

        SingletonObjectHolder.getInstance().addObject(mOnAVHangUpListener);
        //打开计时
        mHandler.sendEmptyMessageDelayed(MSG_OUTDAIL_60S_NO_RESPONSE_TIP, 1000 * 60);
        mHandler.sendEmptyMessageDelayed(MSG_OUTDAIL_20S_NO_RESPONSE_TIP, 1000 * 20);
    }

    private void initView() {
        TextView mOutDailingTipView = (TextView) findViewById(R.id.pair_outdailing_inviteTip);
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // drawable. It is animated only when present, and it must be an AnimationDrawable or the
        // cast throws.
        Drawable[] drawables = mOutDailingTipView.getCompoundDrawables();
        if (drawables[2] != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawables[2];
            animationDrawable.start();
        }

        mReceiverNameView = (TextView) findViewById(R.id.pair_outdailing_inviterName);
        mResultTipView = (TextView) findViewById(R.id.pair_outdailing_resultTip);
        mReceicerImageView = (ImageView) findViewById(R.id.pair_outdailing_inviterImage);

        IContacts mContacts = ContactsHostManager.getContacts();
        // If the contacts host has no user for the receiver id, the name and image keep their
        // layout defaults.
        User user = mContacts.getUser(mDailingParam.getReceiverId());
        if (user != null) {
            mReceiverNameView.setText(user.getName());
            CommonUtils.loadImage(mReceicerImageView, user.getImageUrl());
        }
    }

    /**
     * Set once by the hang-up button and never cleared. It blocks a second tap, and it also stops
     * a pending session lookup from starting the call afterwards.
     */
    private boolean hasClickedHangup = false;

    /**
     * Only the hang-up button id is handled; any other view id falls through the switch unchanged.
     */
    public void onBtnClickEvent(View btnView) {
        switch (btnView.getId()) {
            case R.id.pair_outdailing_hangup:
                if (!hasClickedHangup) {
                    hasClickedHangup = true;

                    btnClickOnHangUp();
                }
                break;
        }
    }

    private void btnClickOnHangUp() {
        AVLogUtils.d(TAG, "hangup BtnClick");
        // The tip and the delayed finish start before hangup is requested; the hangup result is
        // only logged. Before the call is started there is nothing to hang up.
        showTipAndFinish("通话已取消");
        if (mFAVCommunicationer != null) mFAVCommunicationer.hangup(new FSAVCommunicationStatusListener.OnHangupStatusListener() {
            @Override
            public void onSuccess() {
                AVLogUtils.d(TAG, "onSuccess hangup BtnClick");
            }

            @Override
            public void onFailed() {
                AVLogUtils.w(TAG, "onFailed hangup BtnClick");
            }
        });
    }

    /**
     * Common exit path for every outcome except accept. Timers are cleared and the status set to 0
     * first, so later callbacks and timer messages do nothing. Then the cached room id is dropped,
     * the toast shows and ringing stops. finish runs 1500 ms later on mHandler, and calling this
     * twice posts two finish runnables.
     */
    private void showTipAndFinish(String tipText) {
        clearAllMessage();
        mCurrentStatus = 0;
        HostInterfaceManager.getAVContext().getAVCallManager().clearRoomId();
        CommonUtils.showAVToast(tipText);
        RingVibratorUtils.stopRinging();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * Fades the advice tip in from 50% to full opacity over 500 ms. Fifteen seconds later it fades
     * the tip toward 10% and hides it. That hide runnable is posted on mHandler and is not removed
     * by clearAllMessage.
     */
    private void handleOutdailNoResponseTip20s() {
        mResultTipView.setVisibility(View.VISIBLE);
        mResultTipView.setText("对方手机可能不在身边，建议稍后再次尝试");
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(500);
        mResultTipView.startAnimation(alphaAnimation);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
                alphaAnimation.setDuration(500);
                mResultTipView.startAnimation(alphaAnimation);
                mResultTipView.setVisibility(View.INVISIBLE);
            }
        }, 1000 * 15);
    }

    /**
     * Created during construction on the main thread with the no-argument constructor, so every
     * case runs on that thread's looper and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AVLogUtils.d(TAG, "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_OUTDAIL_60S_NO_RESPONSE_TIP:
                    //取消连接
                    mFAVCommunicationer.hangup(null, true);
                    showTipAndFinish("连接超时");
                    break;
                case MSG_OUTDAIL_20S_NO_RESPONSE_TIP:
                    handleOutdailNoResponseTip20s();
                    break;
                case MSG_CLICK_CANCEL_ON_MOBILE:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_CANCEL_ON_MOBILE.");
                    showTipAndFinish("通话已取消");
                    break;
                case MSG_CLICK_CONTINUE_ON_MOBILE:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_CONTINUE_ON_MOBILE.");
                    // Continue resumes the normal start path, including session creation when
                    // needed. The status, the view and ringing were already set in onCreate.
                    startAVCallToReceiver();
                    break;
            }
        }
    };

    /**
     * Removes only the two timer messages. The mobile-dialog messages and the runnables posted by
     * showTipAndFinish or the tip fade stay queued.
     */
    private void clearAllMessage() {
        mHandler.removeMessages(MSG_OUTDAIL_20S_NO_RESPONSE_TIP);
        mHandler.removeMessages(MSG_OUTDAIL_60S_NO_RESPONSE_TIP);
    }

    // 呼叫中屏蔽返回键
    @Override
    public void onBackPressed() {
        // Because super is not called, the back key never closes the screen during dialing and
        // only logs.
        AVLogUtils.d(TAG, "onBackPressed mSessionId = " + mDailingParam.getSessionId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVLogUtils.d(TAG, "onResume");
        CommonUtils.keepScreenOnBright(this);
        CommonUtils.removeNotification(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVLogUtils.d(TAG, "onPause");
        CommonUtils.releaseScreenOnBright();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AVLogUtils.d(TAG, "onStop mCurrentStatus = " + mCurrentStatus);
        // Leaving the screen while still dialing posts a notification whose intent points back at
        // this activity. onResume removes it again.
        if (mCurrentStatus == 1) {
            Intent intent = new Intent(this, AVPairOutDailingActivity.class);
            intent.putExtra("key_show_content", "正在呼叫，等待对方接听");
            intent.putExtra("key_noti_tick_text", "示例应用 语音外拨中");
            CommonUtils.showNotification(this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AVLogUtils.d(TAG, "onDestroy mCurrentStatus = " + mCurrentStatus);

        IAVCallManager avCallManager = HostInterfaceManager.getAVContext().getAVCallManager();
        // Passes the final status to the call manager, which decides whether to clear its cached
        // state. After an accept this is 1, and after any showTipAndFinish path it is 0.
        avCallManager.tryClearIfIdleState(mCurrentStatus);

        // Balances the registration in startTrulyAVCallToReceiver, and also runs when the call
        // never started. Stopping ringing and clearing timers again here covers the accept path
        // and any other way the activity is destroyed.
        SingletonObjectHolder.getInstance().removeObject(mOnAVHangUpListener);
        RingVibratorUtils.stopRinging();
        CommonUtils.removeNotification(this);
        clearAllMessage();
    }
}
