/*
 * Runs the screen for a multi-party network call, for an outgoing dial, an accepted incoming call,
 * or joining an existing room from an ExEnterRoomParam. onCreate reads whichever of the three
 * intent parameters is present, sets the call status, creates or fetches the IFSAVCommunicationer,
 * seeds mAllMemberList and registers the SDK listeners. SDK member callbacks rewrite
 * mAllMemberList and are throttled through mHandler into a UI refresh. That refresh shows a member
 * grid in audio mode, or a strip of at most four video tiles in video mode, with avatar
 * placeholders over tiles that cannot render yet. mCurrentStatus (0 idle, 1 calling, 2 talking),
 * mCurrentMode and the member lists are shared by button handlers, dialog replies posted back as
 * handler messages, timers and lifecycle callbacks. onDestroy reports usage counters and cancels
 * both timers.
 */
package com.sybefen.plugin.avcall.ui;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.IContacts;
import com.mibetra.fs.pluginapi.avcall.AVContext;
import com.mibetra.fs.pluginapi.avcall.beans.ExEnterRoomParam;
import com.mibetra.fs.pluginapi.avcall.beans.IncommingParam;
import com.mibetra.fs.pluginapi.avcall.beans.OutDailingParam;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelectEmpListener;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.contacts.intent_provider.SelectUserForQixinIP;
import com.sybefen.dataimpl.msg.MsgDataController;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;
import com.sybefen.favcommunication.FSAVCommunication;
import com.sybefen.favcommunication.FSAVCommunicationParam;
import com.sybefen.favcommunication.FSAVCommunicationStatusListener;
import com.sybefen.favcommunication.IFSAVCommunicationer;
import com.sybefen.favcommunication.member.FSAVMemberInfo;
import com.sybefen.favcommunication.sdkwrap.view.FSAVVideoViewParam;
import com.sybefen.favcommunication.utils.FSAVStatUtils;
import com.sybefen.favcommunication.utils.FSDevice;
import com.sybefen.favcommunication.utils.headset.FSHeadsetMonitor;
import com.sybefen.favcommunication.utils.headset.FSHeadsetObserver;
import com.sybefen.favcommunication.utils.net.FSNetMonitor;
import com.sybefen.favcommunication.utils.net.FSNetObserver;
import com.sybefen.favcommunication.web.AVUploadClientInfoUtil;
import com.sybefen.fxdblib.beans.SessionListRec;
import com.sybefen.plugin.avcall.AVApp;
import com.sybefen.plugin.avcall.BaseActivity;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.bean.ExAVMemberInfo;
import com.sybefen.plugin.avcall.common_view.AVMemberGridPageView;
import com.sybefen.plugin.avcall.common_view.MemberHorizontalLayout;
import com.sybefen.plugin.avcall.listener.OnMemberClickListener;
import com.sybefen.plugin.avcall.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.utils.AVLogUtils;
import com.sybefen.plugin.avcall.utils.CommonUtils;
import com.sybefen.plugin.avcall.utils.ExAVMemberInfoUtils;
import com.sybefen.plugin.avcall.utils.RingVibratorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 网络电话专业外呼、接听界面
 *
 */
public class AVMultiOutDailAcceptActivity extends BaseActivity {

    private static final String TAG = AVMultiOutDailAcceptActivity.class.getSimpleName();

    /**
     * The two values mCurrentMode can hold. Audio mode shows the member grid; video mode shows the
     * horizontal member strip plus video tiles.
     */
    private static final int AVMODE_AUDIO = 1; //AV类型为纯音频模式
    private static final int AVMODE_VIDEO = 2; //AV类型为视频模式

    private static final int VIDEO_WIDTH = 90; //视频显示宽度 dp
    private static final int VIDEO_HEIGHT = 120; //视频显示高度 dp

    /**
     * Message codes handled by mHandler. Delayed codes debounce repeated taps. The dialog helpers
     * receive mHandler with a pair of these codes and post one of them back when the user answers.
     */
    private static final int MSG_UI_EXIT_DELAY = 10002; //延时隐藏UI按钮
    private static final int MSG_SWITCH_CAMERA = 10003; //延时切换摄像头
    private static final int MSG_CLICK_CANCEL_ON_MOBILE = 10004; //使用移动网络，取消继续拨打电话对话框中，点击不使用移动网络
    private static final int MSG_CLICK_CONTINUE_ON_MOBILE = 10005; //使用移动网络，取消继续拨打电话对话框中，点击使用移动网络
    private static final int MSG_CLICK_CANCEL_NORESPONSE_ON_MOBILE = 10006; //使用移动网络，打开视频，取消继续拨打电话对话框中，点击不使用移动网络
    private static final int MSG_CLICK_CONTINUE_OPEN_CAMERA_ON_MOBILE = 10007; //使用移动网络，打开视频，取消继续拨打电话对话框中，点击打开视频
    private static final int MSG_CLICK_CONTINUE_GOTO_VIDEOMODE_ON_MOBILE = 10008; //使用移动网络，进入视频模式对话框中，点击进入视频模式

    private static final int MSG_NETTYPE_CHANE_TO_MOBILE = 10009; // 由Wifi切换到4g后，对话框是否继续视频
    private static final int MSG_CLICK_NO_NETTYPE_CHANE_TO_MOBILE = 10010; //网络切换，对话框中，不继续视频通话
    private static final int MSG_CLICK_YES_NETTYPE_CHANE_TO_MOBILE = 10011; //网络切换，对话框中，继续视频通话

    /**
     * Posted 250 ms after each video layout so the SDK has time to report which streams can render
     * before placeholder avatars are added.
     */
    private static final int MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER = 10012;

    /**
     * Posted 250 ms after a camera button tap; a new tap removes the pending message first, so
     * quick repeated taps toggle the camera once.
     */
    private static final int MSG_CLICK_OPEN_OR_CLOSE_CAMERA = 100013;
    /**
     * Carries a throttled member-list refresh from onUpdateMembersInfo to
     * handleMemberInfoChangedSdkCallBack.
     */
    private static final int MSG_ON_UPDATE_MEMBERINFO = 100014;

    /**
     * Ten seconds. It is the period of the client-info upload and also the delay before the
     * Wi-Fi-to-mobile dialog in video mode.
     */
    private static final int SCHEDULE_UPLOAD_PERIOD = 1000 * 10; // ms

    /**
     * Upper bound on simultaneous video tiles. getVideoShowRect also divides the video area width
     * by this to size one tile.
     */
    private static final int MAX_VIDEO_NUMBER = 4;
    /**
     * Joins the parts of an overlay tag: an identifier, left and top become identifier_left_top,
     * for example "_135_400" appended to the identifier for a tile at left 135, top 400.
     */
    private static final String SEPARATOR = "_";

    /**
     * Minimum gap between two UI refreshes caused by member callbacks.
     */
    private static final long MIN_UPDATE_INTERNAL = 200; // 0.2s

    /**
     * Filled from whichever call parameter started the screen; a value of 0 is dropped from
     * mInitMemberLists in initAllData.
     */
    private int mReceiverId;
    private int mMyEmployeeId;


    /**
     * Session used to look up group members when adding people and to open the session screen
     * after hangup on a locked device.
     */
    private String mSessionId;
    private int mSenderId;
    private String mEnterPriseAccount;


    /**
     * Resolves employee ids to User records for avatars and for new members.
     */
    private IContacts mContacts;

    /**
     * Container handed to the SDK for video. Child 0 is treated as the GL surface; every child
     * from index 1 is a placeholder overlay whose tag is its String key from generateKey.
     */
    private FrameLayout mGLRootViewContainer = null;
    private View mTopBarLayout = null;
    private TextView mTopbarTipOrTimeView = null;
    private ImageView mTopAddMemberView = null;

    private View mBottomBarLayout = null;
    private Button mMuteBtn = null;
    private Button mHandFreeBtn = null;
    private Button mSwitchCameraBtn = null;
    private Button mVideoBtn = null;

    private TextView mModeSwitchView = null;
    /**
     * Screen region whose location and measured size define where the video tiles go.
     */
    private View mVideoAreaView = null;

    /**
     * Member grid shown in audio mode; the horizontal layout below is shown in video mode.
     */
    private AVMemberGridPageView mAVMemberGridPageView = null;

    private MemberHorizontalLayout mMemberHorizontalView = null;


    /**
     * At least one of these three is non-null after onCreate passes its check. mIncommingParam
     * alone decides accept versus dial; the other two decide call versus accept inside the dial
     * path.
     */
    private IncommingParam mIncommingParam = null;
    private OutDailingParam mOutDailParam = null;

    private ExEnterRoomParam mExEnterRoomParam = null;

    //AV通讯相关对象
    private AVContext mAvCallContext = null;
    /**
     * Created in initOutDailData for the dial path, or taken from the call manager for an incoming
     * call; every call and button action goes through it.
     */
    private IFSAVCommunicationer mFAVCommunicationer = null;

    /**
     * Computed once, on the first video layout, because the video area must already be measured.
     */
    private Rect mVideoRect = null;
    /**
     * Whole display in pixels; passed as the tile rect for a member shown full screen.
     */
    private Rect mFullSreenRect = null;

    /**
     * Read and written only through the two synchronized accessors on mLockShow.
     */
    private boolean mIsFullScreenShow = false; //是否全屏显示视频，默认false

    private Object mLockShow = new Object();
    private float mDesity = 0; //屏幕密度
    /**
     * Tile size in pixels, set by getVideoShowRect, and also used for placeholder overlay size.
     */
    private int mVideoWidth = 0; //视频单个宽度
    private int mVideoHeight = 0; //视频单个高度
    /**
     * Recomputed on every member callback. It drives the mode-switch label and the four-video
     * limit on the camera button.
     */
    private int mHasVideoCount = 0; //显示视频个数

    private int mCurrentStatus = 0; //当前的状态：0 空闲，1 呼叫中，2 接听

    private int mCurrentMode = AVMODE_AUDIO; //当前为纯音频模式

    /**
     * True from onCreate for both dial paths until another member connects or the accept path
     * enters its room; then status moves to 2.
     */
    private boolean mIsOutDailStatus = false; //是否为外拨通话状态
    /**
     * Lets the member picker callback tell whether this screen must be restarted before adding the
     * chosen people.
     */
    private boolean mIsOnResume = false;

    /**
     * Ids known before the SDK reports members; the HashSet collapses a sender or receiver that is
     * also in the receiver list.
     */
    private HashSet<Integer> mInitMemberLists = new HashSet<Integer>(); //外拨/接听参与的所有人
    /**
     * Every member seen so far. Callback updates change entries in place and append newcomers, but
     * entries are never removed.
     */
    private ArrayList<ExAVMemberInfo> mAllMemberList = new ArrayList<ExAVMemberInfo>(); //所有成员列表

    /**
     * Members whose video is laid out, at most MAX_VIDEO_NUMBER, with the own entry moved to the
     * front by ExAVMemberInfoUtils.
     */
    private ArrayList<ExAVMemberInfo> mVideoShowList = new ArrayList<ExAVMemberInfo>(); //可以显示视频的列表
    @Deprecated
    private ArrayList<ExAVMemberInfo> mNoVideoShowList = new ArrayList<ExAVMemberInfo>(); //不显示视频的列表

    /**
     * One Rect per identifier. The same Rect object is reused and reset when a tile moves, so the
     * layout code looks rects up by identifier.
     */
    private HashMap<String, Rect> mVideoRectMap = new HashMap<String, Rect>();

    /**
     * Usage counters reported through FSAVStatUtils in onDestroy.
     */
    private int mNewMemberCount = 0;

    private int mSwitchAudio2VideoTimes = 0;
    private int mSwitchVideo2AudioTimes = 0;
    private int mMaximumVideoViewTimes = 0;
    private int mMinimizeTimes = 0;

    protected int mMuteOpenTimes = 0;
    protected int mMuteCloseTimes = 0;
    protected int mHandfreeOpenTimes = 0;
    protected int mHandfreeCloseTimes = 0;

    /**
     * Identifier of the member shown full screen, or null; handleMemberInfoChangedSdkCallBack uses
     * it to leave full screen once that member loses video.
     */
    private String mFScreenMemberIdentifier = null;
    /**
     * Base for the talk-time label; set when the call is accepted or another member connects.
     */
    private long mTalkStartTime = 0L;

    private Timer mTalkTimer = new Timer("AVMulti_timer");
    /**
     * Runs on the timer thread, so the label update is posted to the UI thread; the text is the
     * elapsed time since mTalkStartTime.
     */
    private TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final String talkTime = CommonUtils.getTalkTimeString(mTalkStartTime);
                    mTopbarTipOrTimeView.setText(talkTime);
                }
            });
        }
    };

    private Timer mUploadTimer = new Timer("AVMulti_upload_timer");
    /**
     * Uploads client info with the room id held by the call manager; scheduled in onCreate only
     * for an incoming call.
     */
    private TimerTask mUploadTimerTask = new TimerTask() {
        @Override
        public void run() {
            long roomId = HostInterfaceManager.getAVContext().getAVCallManager().getRoomId();
            AVUploadClientInfoUtil.uploadClientInfo(AVApp.versionName, true, roomId , null);
            Log.e(TAG, "AVCall multi upload!");
        }
    };

    /**
     * Set when the screen was started with an ExEnterRoomParam; the start time lets the accept
     * listener report how long entering the room took.
     */
    private boolean mIsEnterByCallTip = false;
    private long mStartTimeByCallTip = 0L;
    /**
     * Kept by the headset observer; updateHandfreeState reads it to refuse the speaker while a
     * headset is connected.
     */
    private boolean mIsHeadSetOn = false;
    private FSHeadsetObserver mHeadsetObserver = new FSHeadsetObserver() {

        @Override
        public void notify(Boolean isOn) {
            // A plugged headset disables the speaker button and turns the speaker off. Unplugging
            // in video mode with the own camera open turns it back on, matching the rule in
            // handleMemberInfoChangedSdkCallBack.
            AVLogUtils.d(TAG, "mHeadsetObserver notify isOn = " + isOn);
            mIsHeadSetOn = isOn;
            mHandFreeBtn.setEnabled(!isOn);
            if (isOn) {
                if (mFAVCommunicationer.isHandfreeHasOpened()) {
                    updateHandfreeState(false);
                }
            } else {
                if (mCurrentMode == AVMODE_VIDEO && mFAVCommunicationer.isCameraHasOpened()
                        && !mFAVCommunicationer.isHandfreeHasOpened()) {
                    AVLogUtils.i(TAG, "mIsHeadSetOn is false, current in AVMODE_VIDEO, open handfree.");
                    updateHandfreeState(true);
                }
            }
        }
    };

    private FSNetObserver mNetWorkChangedObserver = new FSNetObserver() {

        @Override
        public void notify(FSNetObserver.NetAction netAction) {
            // In video mode a switch to mobile data starts a 10 s countdown to the
            // continue-on-mobile dialog; a later mobile notice restarts it, and a return to Wi-Fi
            // cancels it. Unavailable networks and audio mode are ignored.
            AVLogUtils.d(TAG, "netAction = " + netAction);
            if (netAction == null || (!netAction.isAvailable())) {
                return;
            }

            if (mCurrentMode == AVMODE_AUDIO) {
                AVLogUtils.d(TAG, "not handle, mCurrentMode is in AVMODE_AUDIO.");
            } else {
                if (netAction.isWifi()) {
                    if (mHandler.hasMessages(MSG_NETTYPE_CHANE_TO_MOBILE)) {
                        mHandler.removeMessages(MSG_NETTYPE_CHANE_TO_MOBILE);
                    }
                } else { //use mobile
                    if (mHandler.hasMessages(MSG_NETTYPE_CHANE_TO_MOBILE)) {
                        mHandler.removeMessages(MSG_NETTYPE_CHANE_TO_MOBILE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_NETTYPE_CHANE_TO_MOBILE, SCHEDULE_UPLOAD_PERIOD);
                }
            }
        }
    };

    private OnSelectEmpListener mOnSelectEmpListener = new OnSelectEmpListener() {

        @Override
        public void onSelectEmpFinish(Context activityContext) {
            if (mAvCallContext.getAVCallManager().getCommunicationer() == null) {
                AVLogUtils.w(TAG, "onSelectEmpFinish getCommunicationer is null");
            } else {
                List<Integer> allSelectedEmpIds = ContactsHostManager.getContacts().getSelectedUserId();
                // When this screen is not in the foreground, it is restarted from the picker's
                // context before the new members are added.
                if (!mIsOnResume) {
                    Intent avCallIntent = new Intent(activityContext, AVMultiOutDailAcceptActivity.class);
                    activityContext.startActivity(avCallIntent);
                }
                handleAddNewmembersResult(allSelectedEmpIds);
                SingletonObjectHolder.getInstance().removeObject(mOnSelectEmpListener);
            }
        }
    };

    public FSAVCommunicationStatusListener.OnAcceptStatusListener mOnAcceptStatusListener = new FSAVCommunicationStatusListener.OnAcceptStatusListener() {

        @Override
        public void onLoginSDKComplete() {
            AVLogUtils.d(TAG, "accept onLoginSDKComplete.");
        }

        @Override
        public void onFailed(String errorInfo) {
            AVLogUtils.e(TAG, "accept onFailed errorInfo = " + errorInfo);
            if (AVLogUtils.DEBUG_TEST_IF) {
                showTipAndFinish("通话异常，已挂断");
            }

            if (mIsEnterByCallTip) {
                FSAVStatUtils.eventStat("AV_83");
            }
        }

        // For the enter-room path mIsOutDailStatus is still true here, so entering the room is
        // what moves the screen to talking: status 2, talk clock start, enabled audio buttons,
        // started ticker, open mic and speaker, stopped ringing.
        @Override
        public void onEnterRoomComplete(long roomId) {
            AVLogUtils.d(TAG, "accept onEnterRoomComplete.");
            if (mIsEnterByCallTip) {
                long endTimeByCallTip = SystemClock.elapsedRealtime();
                FSAVStatUtils.valueStat("AV_83",
                        String.valueOf(endTimeByCallTip - mStartTimeByCallTip));
            }
            if (mIsOutDailStatus) {
                AVLogUtils.i(TAG, "Success enter Room，switch to accept status.");
                mAvCallContext.getAVCallManager().cacheRoomId(roomId);

                mCurrentStatus = 2;
                mIsOutDailStatus = false;
                mTalkStartTime = System.currentTimeMillis();

                updateMuteAndHandfreeBtnEnable(true); // enable button

                updateTopBarView(mIsOutDailStatus);
                initOpenMicAndHandfree();

                RingVibratorUtils.stopRinging();
            }
        }

        @Override
        public void onOtherResponseComplete(boolean isAccept) {

        }
    };


    private OnMemberClickListener mOnMemberClickListener = new OnMemberClickListener() {

        // Member taps in the grid or strip are only logged.
        @Override
        public void onMemberClick(int displayPos, ExAVMemberInfo exMemberInfo) {
            AVLogUtils.d(TAG, "onMemberClick displayPos= " + displayPos + ", exMemberInfo= " + exMemberInfo);
        }
    };

    private FSAVCommunicationStatusListener.OnMemberVideoViewClickListener mOnMemberVideoViewClickListener = new FSAVCommunicationStatusListener.OnMemberVideoViewClickListener() {

        @Override
        public void onClick(String clickIdentifier, boolean isFullScreen) {
            AVLogUtils.d(TAG, "OnMemberVideoView clickIdentifier = " + clickIdentifier + ",isFullScreen= " + isFullScreen);
            if (TextUtils.isEmpty(clickIdentifier)) {
                AVLogUtils.i(TAG, "identifier is null, not show fullscreen Video.");
                return;
            }

            // A member found in the list whose stream cannot render yet is not enlarged; an
            // identifier not found in mVideoShowList passes this check.
            ExAVMemberInfo tempMemberInfo = ExAVMemberInfoUtils.findExMemberByIdentifier(mVideoShowList, clickIdentifier);
            if (tempMemberInfo != null && !tempMemberInfo.isCanRender()) {
                AVLogUtils.i(TAG, "is Not Can Render, not show fullscreen Video. tempMemberInfo=" + tempMemberInfo);
                return;
            }

            // Every shown member gets a param: the tapped one gets the full-screen rect, and the
            // rest get a 1×1 rect at the origin so they shrink instead of being closed.
            List<FSAVVideoViewParam> videoViewParams = new ArrayList<FSAVVideoViewParam>();
            for (ExAVMemberInfo showVideoExMember : mVideoShowList) {
                String tempIdentifier = showVideoExMember.getIdentifier();
                if (clickIdentifier.equals(tempIdentifier)) {
                    videoViewParams.add(new FSAVVideoViewParam(tempIdentifier, mFullSreenRect));
                } else {
                    videoViewParams.add(new FSAVVideoViewParam(tempIdentifier, new Rect(0, 0, 1, 1)));
                }
            }

            boolean isShowFullScreenVideo = (!isFullScreen);
            if (isShowFullScreenVideo) {
                setShowVideoFullScreen(true);
                mFScreenMemberIdentifier = clickIdentifier;
                AVLogUtils.d(TAG, "全屏显示视频 - identifier = " + clickIdentifier);

                AVLogUtils.d(TAG, "showMultiVideoView videoViewParams = " + videoViewParams);
                // Placeholder overlays are removed first, because their positions belong to the
                // strip layout and would sit on top of the full-screen video.
                clearAllCanRenderImage();
                mFAVCommunicationer.showMultiVideoView(videoViewParams);

                hideUiViewNow();
                mMaximumVideoViewTimes++;
            } else {
                exitFullScreenMode();
            }
        }
    };

    private FSAVCommunicationStatusListener.OnAddMembersListener mOnAddMembersListener = new FSAVCommunicationStatusListener.OnAddMembersListener() {

        @Override
        public void onSuccess(int result) {
            AVLogUtils.d(TAG, "onSuccess result = " + result);

        }

        @Override
        public void onFailed() {
            AVLogUtils.w(TAG, "onFailed");
        }
    };

    /**
     * Used only when not dialing: the first member callback sets status 2, so an accepted call
     * counts as talking.
     */
    private boolean mIsFirst = true;
    private FSAVCommunicationStatusListener.OnMembersInfoNotifier mOnMembersInfoObserver = new FSAVCommunicationStatusListener.OnMembersInfoNotifier() {

        @Override
        public void onCreateRoomComplete(int result, long roomId) {

        }

        @Override
        public void onJoinRoomComplete(int result, long roomId) {

        }

        @Override
        public void onUpdateMembersInfo(List<FSAVMemberInfo> memberLists) {
            // Every callback updates the list at once, while the UI refresh is throttled.
            if (memberLists == null) {
                AVLogUtils.w(TAG, "onMembersInfoNotify memberLists is null.");
                return;
            }
            /**--专业外拨：有其他人连接进入房间时切换为接听状态，自己连接时不切换--*/
            if (mIsOutDailStatus) {

                // Any connected member enables mute and speaker. Only a connected member other
                // than oneself ends the dialing state, and the loop stops at the first such
                // member.
                for (FSAVMemberInfo fsavMemberInfo : memberLists) {
                    if (fsavMemberInfo.isConnected()) {

                        updateMuteAndHandfreeBtnEnable(true);
                        int employeeId = FSAVCommunicationParam.FSAVIdentifierCreator.obtainEmployeeId(fsavMemberInfo.getIdentifier());
                        if (employeeId != mMyEmployeeId) {
                            AVLogUtils.i(TAG, "onMembersInfoNotify 有其他人进入房间，切换为接听状态");
                            mCurrentStatus = 2;
                            mIsOutDailStatus = false;
                            mTalkStartTime = System.currentTimeMillis();

                            updateTopBarView(mIsOutDailStatus);

                            RingVibratorUtils.stopRinging();
                            break;
                        }
                    }
                }

            } else if (mIsFirst) {
                mIsFirst = false;
                mCurrentStatus = 2;
            }
            // The camera button, disabled in initView, becomes usable once the status is talking.
            if (mCurrentStatus == 2) { // 摄像头可用
                if (!mVideoBtn.isEnabled()) {
                    mVideoBtn.setEnabled(true);
                }
            }

            //这里只修改 mAllMemberList 等列表信息，不触发界面响应
            AVLogUtils.d(TAG, "onMembersInfoNotify memberLists.size = " + memberLists.size());
            updateAllMemberList(memberLists);
            /** 只通知更新界面 **/
            long internalTime = System.currentTimeMillis() - mLastUpdateTime;
            if (internalTime > MIN_UPDATE_INTERNAL) {
                mHandler.sendEmptyMessage(MSG_ON_UPDATE_MEMBERINFO);
            } else if (!mHandler.hasMessages(MSG_ON_UPDATE_MEMBERINFO)) {
                mHandler.sendEmptyMessageDelayed(MSG_ON_UPDATE_MEMBERINFO, MIN_UPDATE_INTERNAL);
            }
        }

        @Override
        public void onMyselfExitRoomComplete(int result) {
            // Status 0 means showTipAndFinish has already run, for example after a hangup, so no
            // second tip is shown.
            AVLogUtils.d(TAG, "onMyselfExitRoom");
            if (mCurrentStatus != 0) {
                showTipAndFinish("通话已结束");
            }
        }
    };

    private long mLastUpdateTime = 0L;
    /**
     * Listener for the call() path used when dialing with an OutDailingParam.
     */
    private FSAVCommunicationStatusListener.OnCallStatusListener mCallStatusListener = new FSAVCommunicationStatusListener.OnCallStatusListener() {

        @Override
        public void onLoginSDKComplete() {
            AVLogUtils.d(TAG, "onLoginSDKComplete");
        }

        @Override
        public void onFailed(String errorInfo) {
            AVLogUtils.w(TAG, "onFailed  errorInfo = " + errorInfo);
            // A failure reported after the call is connected or already ended is only logged.
            if (mCurrentStatus == 1) {
                showTipAndFinish("呼叫失败");
            }
        }

        @Override
        public void onEnterRoomComplete(long roomId) {
            // Caches the room id for the call manager and opens the mic and speaker as soon as the
            // own side is in the room, before anyone answers.
            AVLogUtils.d(TAG, "onEnterRoomComplete roomId= " + roomId);

            mAvCallContext
                    .getAVCallManager()
                    .cacheRoomId(roomId);
            initOpenMicAndHandfree();
        }

        @Override
        public void onOtherResponseComplete(boolean isAccept) {
            AVLogUtils.d(TAG, "onOtherResponseComplete isAccept = " + isAccept);
        }
    };

    /**
     * Created during activity construction, so it is bound to the main thread; every UI refresh,
     * dialog reply and debounced tap runs through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            AVLogUtils.d(TAG, "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_UI_EXIT_DELAY:
                    hideUiViewNow();
                    break;
                case MSG_SWITCH_CAMERA:
                    handleSwitchCamera();
                    break;
                case MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER:
                    checkAndShowEmpImageIfNotCanRender();
                    break;
                case MSG_NETTYPE_CHANE_TO_MOBILE:

                    // The dialog posts back the YES or NO code of the Wi-Fi-to-mobile prompt.
                    AVDailogUtils.showDailogIfWifiToMobileOnVideoMode(AVMultiOutDailAcceptActivity.this, mHandler,
                            MSG_CLICK_YES_NETTYPE_CHANE_TO_MOBILE, MSG_CLICK_NO_NETTYPE_CHANE_TO_MOBILE);

                    break;

                // Choosing not to switch leaves the call in video mode unchanged.
                case MSG_CLICK_NO_NETTYPE_CHANE_TO_MOBILE:

                    break;
                case MSG_CLICK_YES_NETTYPE_CHANE_TO_MOBILE:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_YES_NETTYPE_CHANE_TO_MOBILE.");

                    // This choice turns the own camera off when it is on and drops to audio mode.
                    if (mVideoBtn.isSelected()) {
                        btnClickOpenCamera(mVideoBtn);

                    }

                    if (mCurrentMode == AVMODE_VIDEO) {
                        updateViewSwitchToAudioMode();
                    }
                    break;
                case MSG_CLICK_CANCEL_ON_MOBILE:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_CANCEL_ON_MOBILE.");
                    // The user declined to dial over mobile data, so the screen closes without
                    // calling.
                    showTipAndFinish("通话已取消");

                    break;
                case MSG_CLICK_CANCEL_NORESPONSE_ON_MOBILE:
                    break;
                // A debounced tap and the mobile-data confirmation both end in the same camera
                // toggle.
                case MSG_CLICK_OPEN_OR_CLOSE_CAMERA:
                case MSG_CLICK_CONTINUE_OPEN_CAMERA_ON_MOBILE:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_YES_OPEN_CAMERA_ON_MOBILE.");
                    btnClickOpenCamera(mVideoBtn);
                    break;
                case MSG_CLICK_CONTINUE_ON_MOBILE:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_CONTINUE_ON_MOBILE.");
                    // Confirmation to dial over mobile data continues the call setup postponed in
                    // initOutDailData.
                    startAVCallToOthersOrEnterRoom();
                    break;
                case MSG_CLICK_CONTINUE_GOTO_VIDEOMODE_ON_MOBILE:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_YES_GOTO_VIDEOMODE.");
                    updateViewSwitchToVideoMode();
                    break;
                case MSG_ON_UPDATE_MEMBERINFO:
                    handleMemberInfoChangedSdkCallBack();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order here matters. Defaults come first, then the parameters decide the status, then
     * views must exist before initAllData touches buttons and lists, and the observers are added
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVLogUtils.d(TAG, "onCreate");
        setContentView(R.layout.fav_activity_multi_outdail_answer_layout);
        // Lets the call screen show over the keyguard.
        CommonUtils.unlockScreenIfIsKeyguardLocked(this);
        initDefaultValue();

        Intent intent = getIntent();
        mIncommingParam = (IncommingParam) intent.getSerializableExtra("key_av_incomming_param");
        mOutDailParam = (OutDailingParam) intent.getSerializableExtra("key_av_outdailing_param");
        mExEnterRoomParam = (ExEnterRoomParam) intent.getSerializableExtra("key_av_call_enter_param");

        AVLogUtils.d(TAG, "mIncommingParam = " + mIncommingParam);
        AVLogUtils.d(TAG, "mOutDailParam = " + mOutDailParam);
        AVLogUtils.d(TAG, "mExEnterRoomParam = " + mExEnterRoomParam);
        // Without any call parameter there is nothing to show, so the screen closes before any
        // view or SDK setup.
        if ((mIncommingParam == null) && (mOutDailParam == null) && (mExEnterRoomParam == null)) {
            AVLogUtils.d(TAG, "exception state, just finish it.");
            this.finish();
            return;
        }

        if (mExEnterRoomParam != null) {
            mIsEnterByCallTip = true;
            mStartTimeByCallTip = SystemClock.elapsedRealtime();
        }
        // Both OutDailingParam and ExEnterRoomParam take the dial path; only an IncommingParam
        // starts in the talking state.
        mIsOutDailStatus = (mIncommingParam == null);
        mCurrentStatus = (mIsOutDailStatus) ? 1 : 2; // 外拨为呼叫中，否则为接听

        AVLogUtils.d(TAG, "mIsOutDailStatus = " + mIsOutDailStatus + ",mCurrentStatus = " + mCurrentStatus);

        // Own id and enterprise account are needed by initAllData to build member identifiers and
        // to put oneself first.
        mMyEmployeeId = CommonUtils.getEmployeeId();
        mEnterPriseAccount = CommonUtils.getEnterpriseAccount();
        mContacts = ContactsHostManager.getContacts();

        // initView runs updateTopBarView, which starts the talk ticker right away for an incoming
        // call.
        initView();
        initAllData();

        // Removed again in onDestroy.
        FSNetMonitor.getInstance().addObserver(mNetWorkChangedObserver);
        FSHeadsetMonitor.getInstance().addObserver(mHeadsetObserver);

        // Ringing is started only for a real outgoing call; joining a room through
        // ExEnterRoomParam is silent. Mute and speaker stay disabled until someone connects.
        if (mIsOutDailStatus) {
            if (mOutDailParam != null) {
                // 主叫震动
                RingVibratorUtils.startRinging(this);
            }
            updateMuteAndHandfreeBtnEnable(false); // disable button
        } else {
            // First upload immediately, then every 10 s, for incoming calls only.
            mUploadTimer.schedule(mUploadTimerTask, 0, SCHEDULE_UPLOAD_PERIOD);
        }

        //如果还注册了AVNotification，则取消它
        if (HostInterfaceManager.getAVNotification().isShowAVNotification()) {
            HostInterfaceManager.getAVNotification().removeNotification(this);
        }
    }

    private void initView() {
        mGLRootViewContainer = (FrameLayout) findViewById(R.id.video_rootview_layout);
        // Placeholder overlays vanish at once when removed and fade in over 200 ms when added.
        LayoutTransition transitioner = new LayoutTransition();
        transitioner.setDuration(LayoutTransition.DISAPPEARING, 0);
        transitioner.setDuration(LayoutTransition.APPEARING, 200);
        mGLRootViewContainer.setLayoutTransition(transitioner);

        mTopBarLayout = (View) findViewById(R.id.fav_top_bar_zoom_time_add);
        mTopbarTipOrTimeView = (TextView) findViewById(R.id.fav_topbar_middle);
        mTopAddMemberView = (ImageView) findViewById(R.id.fav_topbar_right);
        updateTopBarView(mIsOutDailStatus);

        mBottomBarLayout = (View) findViewById(R.id.fav_bottom_bar_call_on);
        mMuteBtn = (Button) findViewById(R.id.fav_bottombar_mute);
        mHandFreeBtn = (Button) findViewById(R.id.fav_bottombar_handfree);
        mSwitchCameraBtn = (Button) findViewById(R.id.fav_bottombar_switchcamera);
        mVideoBtn = (Button) findViewById(R.id.fav_bottombar_camera);
        mVideoBtn.setEnabled(false); // 进入接听状态后才可点击
        mModeSwitchView = (TextView) findViewById(R.id.fav_mode_switch);
        // The mode switch text is wired in code to the shared click dispatcher.
        mModeSwitchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AVMultiOutDailAcceptActivity.this.onBtnClickEvent(v);
            }
        });
        updateModeSwitchView();
        mVideoAreaView = (View) findViewById(R.id.video_show_area);
        mAVMemberGridPageView = (AVMemberGridPageView) findViewById(R.id.members_list_layout);
        mAVMemberGridPageView.setOnMemberClickListener(mOnMemberClickListener);
        mMemberHorizontalView = (MemberHorizontalLayout) findViewById(R.id.members_small_h_list);
        mMemberHorizontalView.setOnMemberClickListener(mOnMemberClickListener);
    }

    private void initDefaultValue() {
        // Resets status and mode before onCreate derives the real status from the intent.
        mAvCallContext = HostInterfaceManager.getAVContext();
        mCurrentStatus = 0;
        mCurrentMode = AVMODE_AUDIO;

        // Full-screen tiles use the raw display size in pixels.
        int bigWidth = getResources().getDisplayMetrics().widthPixels;
        int bigHeight = getResources().getDisplayMetrics().heightPixels;
        mFullSreenRect = new Rect(0, 0, bigWidth, bigHeight);
        mDesity = getResources().getDisplayMetrics().density; //密度：0.75/1/1.5/2/3
    }

    private void initAllData() {
        // Picks the communicationer source and member ids for dial or accept, then registers this
        // screen with the call manager and builds the initial members.
        if (mIsOutDailStatus) {
            initOutDailData();
        } else {
            initIncommingAcceptData();
        }
        // The call manager keeps this activity and its component so other parts can return to the
        // running call.
        mAvCallContext.getAVCallManager().cacheAVActivity(this); //缓存当前Activity
        mAvCallContext
                .getAVCallManager()
                .cacheAVComponentName(new ComponentName(this, AVMultiOutDailAcceptActivity.class));

        // Sender and receiver are added on top of the receiver list; 0 is removed as an unset id.
        mInitMemberLists.add(mSenderId);
        mInitMemberLists.add(mReceiverId);
        if (mInitMemberLists.contains(0)) {
            mInitMemberLists.remove(0);
        }
        AVLogUtils.d(TAG, "initAllData mInitMemberLists = " + mInitMemberLists);
        // Each User becomes a member entry with an identifier made from the enterprise account and
        // the user id. The own entry goes to index 0, but its position is still the loop index i.
        List<User> mAllUsers = mContacts.getUserByIds(mInitMemberLists);
        int numbers = mAllUsers.size();
        for (int i = 0; i < numbers; i++) {
            FSAVMemberInfo fsavMemberInfo = new FSAVMemberInfo(FSAVCommunicationParam.FSAVIdentifierCreator.createIdentifier(mEnterPriseAccount,
                    mAllUsers.get(i).getId()));
            ExAVMemberInfo favMemberInfo = new ExAVMemberInfo(fsavMemberInfo, mAllUsers.get(i));
            favMemberInfo.setPosition(i);
            if (mMyEmployeeId == mAllUsers.get(i).getId()) {
                mAllMemberList.add(0, favMemberInfo);
            } else {
                mAllMemberList.add(favMemberInfo);
            }
        }
        mAVMemberGridPageView.setFAVMembers(mAllMemberList);
        // The container and click listener are set before the member observer, so the first member
        // callback can already lay out video.
        mFAVCommunicationer.setVideoContainer(mGLRootViewContainer, HostInterfaceManager.getHostInterface().getAVVideoBgResId());
        mFAVCommunicationer.setMemberVideoViewClickListener(mOnMemberVideoViewClickListener);

        mFAVCommunicationer.setMembersInfoObserver(mOnMembersInfoObserver);
    }


    // 外拨
    private void initOutDailData() {
        // mExEnterRoomParam is non-null whenever mOutDailParam is null here, because onCreate has
        // already left when all three parameters are null.
        long roomId;
        List<Integer> receiverLists;
        if (mOutDailParam != null) {
            mSessionId = mOutDailParam.getSessionId();
            mSenderId = mOutDailParam.getSenderId();
            roomId = mOutDailParam.getRoomId();
            mInitMemberLists.addAll(mOutDailParam.getReceiverLists());
            mReceiverId = mOutDailParam.getReceiverId();
            receiverLists = mOutDailParam.getReceiverLists();
        } else {
            mSessionId = mExEnterRoomParam.getSessionId();
            mSenderId = mExEnterRoomParam.getSenderId();
            roomId = mExEnterRoomParam.getRoomId();
            mInitMemberLists.addAll(mExEnterRoomParam.getReceiverLists());
            mReceiverId = mExEnterRoomParam.getReceiverId();
            receiverLists = mExEnterRoomParam.getReceiverLists();
        }

        // Receivers become SDK identifiers; a null receiver list gives an empty identifier list.
        List<String> identifierLists = new ArrayList<String>();
        if (receiverLists != null) {
            for (Integer useId : receiverLists) {
                identifierLists.add(FSAVCommunicationParam.FSAVIdentifierCreator.createIdentifier(mEnterPriseAccount, useId));
            }
        }

        FSAVCommunicationParam param = new FSAVCommunicationParam(mSessionId, FSAVCommunicationParam.FSAVIdentifierCreator.createIdentifier(
                mEnterPriseAccount, mSenderId), FSAVCommunicationParam.FSAVIdentifierCreator.createIdentifier(mEnterPriseAccount, mReceiverId),
                identifierLists, roomId);

        // An OutDailingParam creates a sender that calls out; an ExEnterRoomParam creates a
        // receiver that accepts into the given room.
        FSAVCommunication.CommunicationerType type = (mOutDailParam != null) ? FSAVCommunication.CommunicationerType.MUTI_SENDER
                : FSAVCommunication.CommunicationerType.MUTI_RECEIVER;
        mFAVCommunicationer = FSAVCommunication.creatCommunicationer(type,
                HostInterfaceManager.getHostInterface().getApp(), param);

        // Cached so other parts, such as the member picker callback, can reach the same
        // communicationer.
        mAvCallContext.getAVCallManager().cacheCommunicationer(mFAVCommunicationer);


        if (mIsEnterByCallTip) {
            FSAVStatUtils.eventStat("AV_78");
        }
        // On mobile data the call waits for the dialog reply: continue posts
        // MSG_CLICK_CONTINUE_ON_MOBILE, and cancel closes the screen.
        if (FSDevice.Network.Type.MOBILE == FSDevice.Network.getType(this)) { // 移动网络时先提示
            AVDailogUtils.showDailogOnMobileNetwork(this, mHandler, MSG_CLICK_CONTINUE_ON_MOBILE, MSG_CLICK_CANCEL_ON_MOBILE);

        } else {
            startAVCallToOthersOrEnterRoom();
        }
    }

    private void startAVCallToOthersOrEnterRoom() {

        // Sender calls others; the enter-room receiver accepts, and each path reports through its
        // own listener.
        if (mOutDailParam != null) {
            mFAVCommunicationer.call(mCallStatusListener);
        } else {
            mFAVCommunicationer.accept(mOnAcceptStatusListener);
        }
    }

    private void initIncommingAcceptData() {
        // For an incoming call the talk clock starts now, because the call was accepted before
        // this screen opened.
        mTalkStartTime = System.currentTimeMillis(); // 从接听时开始计时
        mSessionId = this.mIncommingParam.getSessionId();
        mSenderId = this.mIncommingParam.getSenderId();
        mReceiverId = this.mIncommingParam.getReceiverId();
        if (mIncommingParam.getReceiverLists() != null) {
            mInitMemberLists.addAll(mIncommingParam.getReceiverLists());
        }

        // Relies on a communicationer already cached in the call manager by the incoming-call
        // flow.
        mFAVCommunicationer = (IFSAVCommunicationer) mAvCallContext.getAVCallManager().getCommunicationer();

        initOpenMicAndHandfree();
    }

    private void initOpenMicAndHandfree() {
        // Mic on with the mute button cleared, and speaker on unless a headset is connected.
        mFAVCommunicationer.enableMic(true);
        mMuteBtn.setSelected(false);

        updateHandfreeState(true);
    }

    /**
     * Guarded by mLockShow so the flag reads consistently wherever it is called from.
     */
    private boolean isShowVideoFullScreen() {
        synchronized (mLockShow) {
            return mIsFullScreenShow;
        }
    }

    private void setShowVideoFullScreen(boolean isFullScreen) {
        synchronized (mLockShow) {
            AVLogUtils.d(TAG, "setShowVideoFullScreen isFullScreen = " + isFullScreen);
            mIsFullScreenShow = isFullScreen;
        }
    }

    private void updateTopBarView(boolean mIsOutDailStatus) {
        // The parameter shadows the field of the same name. Dialing shows a waiting text;
        // otherwise the ticker starts, with the first update after one second and then one per
        // second.
        if (mIsOutDailStatus) {
            mTopbarTipOrTimeView.setText("等待接听");
        } else {
            mTalkTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    private void updateMuteAndHandfreeBtnEnable(boolean enable) {
        // Only changes buttons whose state differs.
        if (enable != mMuteBtn.isEnabled()) {
            mMuteBtn.setEnabled(enable);
        }
        if (enable != mHandFreeBtn.isEnabled()) {
            mHandFreeBtn.setEnabled(enable);
        }
    }

    private void updateModeSwitchView() {
        // Video mode always offers the way out. Audio mode shows the count of members with video
        // and hides the text when it is 0; with 2 members the label reads "2人开启了视频，点击查看".
        if (mCurrentMode == AVMODE_VIDEO) {
            mModeSwitchView.setVisibility(View.VISIBLE);
            mModeSwitchView.setText("退出视频模式");
        } else {
            mModeSwitchView.setVisibility((mHasVideoCount > 0) ? View.VISIBLE : View.INVISIBLE);
            mModeSwitchView.setText(String.format("%d人开启了视频，点击查看", mHasVideoCount));
        }
    }

    /**
     * 退出全屏显示视频，刷新界面并显示按钮栏。
     */
    private void exitFullScreenMode() {
        // Clears the full-screen state before the refresh, so the video strip layout is rebuilt
        // instead of keeping the enlarged tile.
        AVLogUtils.d(TAG, "exitFullScreenMode 退出全屏显示");
        setShowVideoFullScreen(false);
        mFScreenMemberIdentifier = null;
        updateViewOnMembersInfoNotify();
        showUiViewNow();
    }

    private synchronized void handleMemberInfoChangedSdkCallBack() {
        // Stamping the time first is what the throttle in onUpdateMembersInfo measures against.
        mLastUpdateTime = System.currentTimeMillis();
        AVLogUtils.d(TAG, "handleMemberInfoChangedSdkCallBack mLastUpdateTime = " + mLastUpdateTime);

        //如果是全屏显示视频，则检查该成员是否还有视频，没有则退出全屏。
        if (isShowVideoFullScreen()) {
            // While full screen, only a loss of video by the enlarged member triggers a relayout.
            // A member no longer found leaves full screen as it is.
            ExAVMemberInfo avMemberInfo = ExAVMemberInfoUtils.findExMemberByIdentifier(mAllMemberList, mFScreenMemberIdentifier);
            if (avMemberInfo != null) {
                if (!avMemberInfo.hasVideo()) {
                    AVLogUtils.d(TAG, "No video, exit fullscreen mode, fullScreenMemberInfo = " + avMemberInfo);
                    mFScreenMemberIdentifier = null;
                    setShowVideoFullScreen(false);
                    updateViewOnMembersInfoNotify();
                    showUiViewNow();
                }
            }
        } else {
            updateViewOnMembersInfoNotify();
            updateModeSwitchView();
        }

        //视频模式下摄像头已打开时，确保扬声器开启
        if (mCurrentMode == AVMODE_VIDEO) {
            if (mFAVCommunicationer.isCameraHasOpened() && !mFAVCommunicationer.isHandfreeHasOpened()) {
                AVLogUtils.i(TAG, "current is in AVMODE_VIDEO, open handfree.");
                updateHandfreeState(true);
            }
        }

        // When the SDK says the own video is gone, the camera button is unselected to match.
        ExAVMemberInfo myMemberInfo = ExAVMemberInfoUtils.findMySelfMemberFromList(mAllMemberList);
        if (myMemberInfo != null && !myMemberInfo.hasVideo() && mVideoBtn.isSelected()) {
            AVLogUtils.i(TAG, "Me have no Video but mVideoBtn.isSelected=true, changing isSelected = false.");
            mVideoBtn.setSelected(false);
        }
    }

    private void notifySDKShowVideoView() {
        // Tiles are centred in the video rect. For a 1080 px wide rect starting at 0, tiles are
        // 270 px wide; with 3 members the total is 810, so the first left edge is (1080 − 810) / 2
        // = 135 and the tiles start at 135, 405 and 675.
        if (mVideoRect == null) {
            mVideoRect = getVideoShowRect();
        }

        int newVideoShowSize = mVideoShowList.size();
        // An empty list lays out nothing and schedules no placeholder check.
        if (newVideoShowSize <= 0) {
            AVLogUtils.d(TAG, "Not show VideoShowList,newVideoShowSize= " + newVideoShowSize);
            return;
        }
        int videoTotalWidth = newVideoShowSize * mVideoWidth;
        int firstLeft = mVideoRect.left + (mVideoRect.right - mVideoRect.left - videoTotalWidth) / 2;
        List<FSAVVideoViewParam> allVideoViewParams = new ArrayList<FSAVVideoViewParam>();
        List<String> allTempKey = new ArrayList<String>();
        for (int i = 0; i < newVideoShowSize; i++) {
            String identifier = mVideoShowList.get(i).getIdentifier();
            int left = firstLeft + mVideoWidth * i;
            int right = left + mVideoWidth;
            // The key of each tile's new position is collected so overlays at old positions can be
            // found and removed.
            allTempKey.add(generateKey(identifier, left, mVideoRect.top));
            Rect showRect = addOrUpdateRectByIdentifer(identifier, left, mVideoRect.top, right, mVideoRect.bottom);
            allVideoViewParams.add(new FSAVVideoViewParam(identifier, showRect));
        }
        // Stale overlays go before the SDK relayout, and the placeholder check is queued again 250
        // ms later, replacing any pending one.
        removeLocationChangedImageViews(allTempKey);
        AVLogUtils.d(TAG, "showMultiVideoView allVideoViewParams = " + allVideoViewParams);
        mFAVCommunicationer.showMultiVideoView(allVideoViewParams);

        if (mHandler.hasMessages(MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER)) {
            mHandler.removeMessages(MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER);
        }
        mHandler.sendEmptyMessageDelayed(MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER, 250);
    }

    private void closeAllVideoShow() {
        AVLogUtils.d(TAG, "closeAllVideoShow");
        // Clears each member's show position, forgets its rect, removes all overlays and then asks
        // the SDK to close exactly those streams.
        List<String> allIdentifier = new ArrayList<String>();
        for (ExAVMemberInfo exMemberInfo : mVideoShowList) {
            exMemberInfo.clearShowPosition();
            allIdentifier.add(exMemberInfo.getIdentifier());
        }
        AVLogUtils.d(TAG, "closeMultiVideoView allIdentifier = " + allIdentifier);
        removeVideoRectMapByIdentifiers(allIdentifier);
        clearAllCanRenderImage();
        mFAVCommunicationer.closeMultiVideoView(allIdentifier);
    }

    private void updateAllMemberList(List<FSAVMemberInfo> memberLists) {
        // The video count is rebuilt from this callback alone. Members with an empty identifier
        // are skipped.
        mHasVideoCount = 0;
        int maxPosition = ExAVMemberInfoUtils.getMaxPosition(mAllMemberList, false);
        for (FSAVMemberInfo newAVMemberInfo : memberLists) {
            boolean hasMember = false;
            String newIdentifier = newAVMemberInfo.getIdentifier();
            int newUserId = FSAVCommunicationParam.FSAVIdentifierCreator.obtainEmployeeId(newIdentifier);
            if (TextUtils.isEmpty(newIdentifier)) {
                continue;
            }
            if (newAVMemberInfo.hasVideo()) {
                mHasVideoCount++;
            }
            // Known members are updated in place by identifier; members missing from the callback
            // stay in the list.
            for (ExAVMemberInfo oldAVMemberInfo : mAllMemberList) {
                if (newIdentifier.equals(oldAVMemberInfo.getIdentifier())) {
                    oldAVMemberInfo.copyFSAVMemberInfo(newAVMemberInfo);
                    hasMember = true;
                    break;
                }
            }

            //如果是新加入的成员，则添加到mAllMemberList
            if (!hasMember) {
                // A newcomer gets the next position after the current maximum; for example, with
                // positions 0 to 2 it gets 3.
                ExAVMemberInfo newExMember = new ExAVMemberInfo(newAVMemberInfo, mContacts.getUser(newUserId));
                maxPosition += 1;
                newExMember.setPosition(maxPosition);
                mAllMemberList.add(newExMember);
                AVLogUtils.d(TAG, "add New newExMember = " + newExMember);
            }
        }
    }

    /**
     * Returns true only when the member was actually added. Members without video or already shown
     * are refused.
     */
    @SuppressWarnings("deprecation")
    private boolean addNewMemberToVideoShowList(ExAVMemberInfo newExAVMemberInfo) {
        boolean added = false;
        AVLogUtils.d(TAG, "addNewMemberToVideoShowList newExAVMemberInfo = " + newExAVMemberInfo);
        if (!newExAVMemberInfo.hasVideo()) {
            AVLogUtils.w(TAG, "newExAVMemberInfo no video,not show.");
            return added;
        }
        List<ExAVMemberInfo> tempVideoShowList = mVideoShowList;
        List<ExAVMemberInfo> tempNoVideoShowList = mNoVideoShowList;
        if (tempVideoShowList.contains(newExAVMemberInfo)) {
            AVLogUtils.d(TAG, "mVideoShowList exist this newExAVMemberInfo, not add again.");
            return added;
        }

        int maxShowPosition = ExAVMemberInfoUtils.getMaxPosition(tempVideoShowList, true);

        // The new member gets the next show position and is put in front, then the own entry is
        // moved first.
        newExAVMemberInfo.setShowPosition(maxShowPosition + 1);
        tempVideoShowList.add(0, newExAVMemberInfo);
        ExAVMemberInfoUtils.moveToFirstIfExist(tempVideoShowList, mMyEmployeeId);
        tempNoVideoShowList.remove(newExAVMemberInfo);

        // When the list grows to five, its last entry is evicted: its position is cleared, it
        // moves to the no-video list, its rect is forgotten, and its stream is closed alone before
        // both lists are re-sorted.
        if (tempVideoShowList.size() > MAX_VIDEO_NUMBER) {
            ExAVMemberInfo redundantMemberInfo = tempVideoShowList.remove(tempVideoShowList.size() - 1);
            redundantMemberInfo.clearShowPosition();
            tempNoVideoShowList.add(redundantMemberInfo);

            List<String> allIdentifier = new ArrayList<String>();
            allIdentifier.add(redundantMemberInfo.getIdentifier());
            removeVideoRectMapByIdentifiers(allIdentifier);
            clearAllCanRenderImage();
            mFAVCommunicationer.closeMultiVideoView(allIdentifier);

            ExAVMemberInfoUtils.sortExAVMemberInfoList(tempNoVideoShowList, false);
        }
        ExAVMemberInfoUtils.sortExAVMemberInfoList(tempVideoShowList, true);
        added = true;
        return added;
    }

    /**
     * 视频显示列表不足4个时，从所有成员中补齐有视频的成员
     */
    private void checkAndAddNewMemberToVideoShowListIfNo4Video() {
        // Fills empty tile slots from mAllMemberList in list order. Each added member is prepended
        // and gets a rising show position, until four tiles exist.
        AVLogUtils.d(TAG, "checkVideoShowListOnVideoMode mCurrentMode = " + mCurrentMode);
        List<ExAVMemberInfo> tempAllMemberList = mAllMemberList;
        List<ExAVMemberInfo> tempVideoShowList = mVideoShowList;
        List<ExAVMemberInfo> tempNoVideoShowList = mNoVideoShowList;
        if (tempVideoShowList.size() < MAX_VIDEO_NUMBER) {
            int showPosition = ExAVMemberInfoUtils.getMaxPosition(tempVideoShowList, true);
            for (ExAVMemberInfo newExMember : tempAllMemberList) {
                if (newExMember.hasVideo()) {
                    if (tempVideoShowList.size() < MAX_VIDEO_NUMBER) {
                        if (!tempVideoShowList.contains(newExMember)) {
                            showPosition += 1;
                            newExMember.setShowPosition(showPosition);
                            tempVideoShowList.add(0, newExMember);
                            tempNoVideoShowList.remove(newExMember);

                            AVLogUtils.d(TAG, "add newExMember to VideoShowList, " + newExMember.getIdentifier());
                        }
                    } else {
                        break;
                    }
                }
            }
        } else {
            AVLogUtils.d(TAG, "not check ,mVideoShowList size is 4.");
        }
    }

    /**
     * 视频模式下（sdk更新列表回调后）更新视频显示列表：
     * <p/>
     * (a) mVideoShowList 中某个用户在 mAllMemberList 中不存在，则 remove 并关闭视频流。
     * <p/>
     * (b) mVideoShowList 中某个用户在 mAllMemberList 中无视频，则 remove 并关闭视频流。
     * <p/>
     * (c) 不足4个时，从 mAllMemberList 中补齐有视频的成员。
     * <p/>
     * (d) 如果有自己，则放到 mVideoShowList 第一个。
     */
    public void refreshVideoShowListAfterCallBack() {
        // Stale tiles are collected during the pass and closed together in one SDK call, with
        // their rects and all overlays cleared, before any slots are refilled.
        AVLogUtils.d(TAG, "refreshVideoShowListAfterCallBack mCurrentMode = " + mCurrentMode);
        List<ExAVMemberInfo> tempAllMemberList = mAllMemberList;
        List<ExAVMemberInfo> tempVideoShowList = mVideoShowList;
        List<ExAVMemberInfo> tempNoVideoShowList = mNoVideoShowList;
        List<String> allNeedClosedIdentifier = new ArrayList<String>();
        Iterator<ExAVMemberInfo> iterator = tempVideoShowList.iterator();
        while (iterator.hasNext()) {
            ExAVMemberInfo oldExMember = iterator.next();
            String identifier = oldExMember.getIdentifier();
            // indexOf uses ExAVMemberInfo equality, so a tile maps to the entry in mAllMemberList
            // that compares equal to it.
            int index = tempAllMemberList.indexOf(oldExMember);
            if (index < 0) {
                iterator.remove();
                oldExMember.clearShowPosition();
                AVLogUtils.e(TAG, "mAllMemberList donot exist ?? remove this identifier = " + identifier);
                allNeedClosedIdentifier.add(identifier);
                continue;
            }

            ExAVMemberInfo newExMemberInfo = tempAllMemberList.get(index);
            if (!newExMemberInfo.hasVideo()) {
                iterator.remove();
                AVLogUtils.d(TAG, "this member no video, identifier = " + identifier);
                oldExMember.clearShowPosition();
                tempNoVideoShowList.add(oldExMember);
                allNeedClosedIdentifier.add(identifier);
            }
        }
        if (allNeedClosedIdentifier.size() > 0) {
            AVLogUtils.d(TAG, "closeMultiVideoView allNeedClosedIdentifier= " + allNeedClosedIdentifier);
            removeVideoRectMapByIdentifiers(allNeedClosedIdentifier);
            clearAllCanRenderImage();
            mFAVCommunicationer.closeMultiVideoView(allNeedClosedIdentifier);
        }

        // The refill may leave out oneself; oneself with video is then added through
        // addNewMemberToVideoShowList, which may evict the last tile.
        checkAndAddNewMemberToVideoShowListIfNo4Video();
        //如果mVideoShowList中有我自己，则放到第一个位置；如果没有我自己，但是AllMemberList中有我自己，则直接将我自己加入到 mVideoShowList第一个
        ExAVMemberInfoUtils.moveToFirstIfExist(tempVideoShowList, mMyEmployeeId);
        ExAVMemberInfo myMemberInVideoShowList = ExAVMemberInfoUtils.findMySelfMemberFromList(tempVideoShowList);
        if (myMemberInVideoShowList == null) {
            ExAVMemberInfo myMemberInAllList = ExAVMemberInfoUtils.findMySelfMemberFromList(tempAllMemberList);
            if (myMemberInAllList != null && myMemberInAllList.hasVideo()) {
                AVLogUtils.i(TAG, "VideoShowList no myself but  AllMemberList has myself, add myself to first.");
                addNewMemberToVideoShowList(myMemberInAllList);
            }
        }
    }

    /**
     * 切换为视频模式重新初始化
     */
    private void switchAudioModeToVideoMode() {
        // Rebuilds both lists from scratch. The first four members with video, in mAllMemberList
        // order, get show positions 1 to 4; everyone else goes to the no-video list.
        AVLogUtils.d(TAG, "switchAudioModeToVideoMode mCurrentMode = " + mCurrentMode);
        mVideoShowList.clear();
        mNoVideoShowList.clear();
        int showPosition = 0;
        List<ExAVMemberInfo> tempAllMemberList = mAllMemberList;
        List<ExAVMemberInfo> tempVideoShowList = mVideoShowList;
        for (ExAVMemberInfo newExMember : tempAllMemberList) {
            boolean isVideoShowMember = false;
            if (newExMember.hasVideo()) {
                if (showPosition < MAX_VIDEO_NUMBER) {
                    isVideoShowMember = true;
                    showPosition++;
                    newExMember.setShowPosition(showPosition);
                    tempVideoShowList.add(newExMember);

                    AVLogUtils.d(TAG, "add newExMember to VideoShowList, " + newExMember.getIdentifier());
                }
            }
            if (!isVideoShowMember) {
                mNoVideoShowList.add(newExMember);
            }
        }
        ExAVMemberInfoUtils.moveToFirstIfExist(tempVideoShowList, mMyEmployeeId);
    }


    @SuppressWarnings("deprecation")
    private void checkAndShowEmpImageIfNotCanRender() {
        // For each tile with a rect, looks for its overlay by key. An existing overlay is removed
        // once the stream can render. A missing overlay is created for another member whose stream
        // cannot render yet, but never for one's own tile.
        AVLogUtils.d(TAG, "checkAndShowEmpImageIfNotCanRender");
        for (ExAVMemberInfo exMemberInfo : mVideoShowList) {
            String identifier = exMemberInfo.getIdentifier();
            Rect showRect = getVideoRectByIdentifier(identifier);
            if (showRect == null) {
                AVLogUtils.i(TAG, "return, showRect == null, exMemberInfo = " + exMemberInfo);
                continue;
            }
            int count = mGLRootViewContainer.getChildCount();
            boolean outContinue = false;
            //child 0 == GLSurfaceView
            for (int i = 1; i < count; i++) { // 跳过第1个View，只找显示的 ImageView
                View childView = mGLRootViewContainer.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                String key = (String) childView.getTag();
                if (key.equals(generateKey(identifier, showRect.left, showRect.top))) {
                    AVLogUtils.i(TAG, "contain this identifier, outContinue = true");
                    if (exMemberInfo.isCanRender()) {
                        AVLogUtils.i(TAG, "isCanRender, remove ImageView, exMemberInfo = " + exMemberInfo);
                        mGLRootViewContainer.removeView(childView);
                    }
                    outContinue = true;
                    break;
                }
            }
            if (outContinue) {
                continue;
            }

            // 他人视频暂不能渲染时，在其位置显示头像及等待动画
            if (!exMemberInfo.isCanRender() && mMyEmployeeId != FSAVCommunicationParam.FSAVIdentifierCreator.obtainEmployeeId(identifier)) {
                AVLogUtils.i(TAG, "Not Can Render, show Image, exMemberInfo = " + exMemberInfo);
                // Inflated without attaching so it can be added with tile-sized layout params at
                // the tile's left and top.
                View imagelayout = getLayoutInflater().inflate(R.layout.fav_videoshow_no_canrender, mGLRootViewContainer, false);
                ImageView userImageView = (ImageView) imagelayout.findViewById(R.id.videoshow_image);
                userImageView.setColorFilter(Color.parseColor("#80ffffff"), PorterDuff.Mode.MULTIPLY);
                User user = mContacts.getUser(FSAVCommunicationParam.FSAVIdentifierCreator.obtainEmployeeId(identifier));
                if (user != null) {
                    CommonUtils.loadImage(userImageView, user.getImageUrl());
                }

                ImageView waitDotImage = (ImageView) imagelayout.findViewById(R.id.videoshow_image_wait_dot_image);
                // The wait indicator's background must be an AnimationDrawable; it is started so
                // the dots animate while the stream is missing.
                AnimationDrawable animationDrawable = (AnimationDrawable) waitDotImage.getBackground();
                animationDrawable.start();

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
                lp.leftMargin = showRect.left;
                lp.topMargin = showRect.top;
                lp.rightMargin = showRect.right;
                lp.bottomMargin = showRect.bottom;
                // The tag is the same position key used when looking overlays up and removing
                // them.
                imagelayout.setTag(generateKey(identifier, showRect.left, showRect.top));
                mGLRootViewContainer.addView(imagelayout, lp);
            }
        }

    }

    private void clearAllCanRenderImage() {
        // Cancels any pending placeholder check first, so cleared overlays are not re-added for a
        // layout that is about to change.
        if (mHandler.hasMessages(MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER)) {
            mHandler.removeMessages(MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER);
        }

        int count = mGLRootViewContainer.getChildCount();
        AVLogUtils.d(TAG, "clearAllCanRenderImage count = " + (count - 1)); // 去掉 GLSurfaceView
        // Removes every child after the GL surface at index 0.
        mGLRootViewContainer.removeViews(1, count - 1);// 去掉 GLSurfaceView
    }

    /**
     * 删除坐标改变的图片
     * 坐标一旦变化，必须删除之前的图片；由于不知道是哪些坐标发生了改变，这里逐个检查全部图片
     *
     * @param allTempKey 新的ImageView
     */
    private void removeLocationChangedImageViews(List<String> allTempKey) {
        // Each outer pass removes at most one overlay whose key is not in the new layout, then
        // rescans from index 1, because removing a view shifts the indices. initCount − 1 passes
        // cover the case where every overlay is stale.
        AVLogUtils.d(TAG, "removeLocationChangedImageViews");
        if (mHandler.hasMessages(MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER)) {
            mHandler.removeMessages(MSG_CKECK_SHOW_EMP_IMAGE_IF_NOT_RENDER);
        }

        int initCount = mGLRootViewContainer.getChildCount();
        for (int i = 1; i < initCount; i++) { // 跳过 GLSurfaceView，只找显示的 ImageView
            int newCount = mGLRootViewContainer.getChildCount();
            int j = 1; // 认为初始化时，总是在 GLSurfaceView 后面插入
            for (; j < newCount; j++) {
                View childView = mGLRootViewContainer.getChildAt(j);
                String key = (String) childView.getTag();
                if (!allTempKey.contains(key)) {
                    AVLogUtils.d(TAG, "removeLocationChangedImageViews childView key = " + key);
                    mGLRootViewContainer.removeView(childView);
                    break;
                }
            }
        }
    }

    private Rect addOrUpdateRectByIdentifer(String identifier, int left, int top, int right, int bottom) {
        Rect tempRect;
        // Existing rects are reset in place, so the object already in the map keeps its identity.
        if (mVideoRectMap.containsKey(identifier)) {
            tempRect = mVideoRectMap.get(identifier);
            tempRect.set(left, top, right, bottom);
        } else {
            tempRect = new Rect(left, top, right, bottom);
            mVideoRectMap.put(identifier, tempRect);
        }
        return tempRect;
    }

    /**
     * Drops the stored rects of closed tiles, so a later placeholder check skips them.
     */
    private void removeVideoRectMapByIdentifiers(List<String> identifierList) {
        for (String identifier : identifierList) {
            mVideoRectMap.remove(identifier);
        }
    }

    private Rect getVideoRectByIdentifier(String identifier) {
        return mVideoRectMap.get(identifier);
    }

    private String generateKey(String identifier, int left, int top) {
        // Example: with left 135 and top 400 the key is the identifier followed by _135_400, so a
        // moved tile gets a new key.
        return identifier + SEPARATOR + left + SEPARATOR + top;
    }

    /**
     * 获取反馈更新后的列表信息，根据当前模式显示不同界面：
     * 视频模式刷新视频显示列表及横向成员列表，音频模式刷新网格成员列表。
     */
    public void updateViewOnMembersInfoNotify() {
        // In video mode the tile list is refreshed and laid out, and if no tile is left the screen
        // falls back to audio mode. In audio mode both show lists are emptied, so the next switch
        // to video rebuilds them.
        boolean isVideoMode = (mCurrentMode == AVMODE_VIDEO);
        AVLogUtils.d(TAG, "updateViewOnMembersInfoNotify isVideoMode = " + isVideoMode);
        if (isVideoMode) {
            refreshVideoShowListAfterCallBack();
            if (mVideoShowList.size() == 0) { // 对方都退出房间了等异常情况
                AVLogUtils.i(TAG, "mVideoShowList.size = 0, switch to AVMODE_AUDIO。");
                updateViewSwitchToAudioMode();
            } else {
                notifySDKShowVideoView();
                mMemberHorizontalView.notifyDataChange(mAllMemberList);
            }
        } else {
            mVideoShowList.clear();
            mNoVideoShowList.clear();
            mAVMemberGridPageView.notifyDataChange(mAllMemberList);
        }
    }

    private void updateViewSwitchToVideoMode() {
        // Sets the mode before rebuilding the lists, so later refreshes take the video branch. The
        // mobile-data prompt is left to the callers.
        mCurrentMode = AVMODE_VIDEO;
        AVLogUtils.d(TAG, "updateViewSwitchToVideoMode mCurrentMode = " + mCurrentMode);
        switchAudioModeToVideoMode(); //更新视图列表对象
        mAVMemberGridPageView.setVisibility(View.INVISIBLE);
        mMemberHorizontalView.setVisibility(View.VISIBLE);
        mMemberHorizontalView.notifyDataChange(mAllMemberList);
        notifySDKShowVideoView();
        mSwitchAudio2VideoTimes++;
    }

    private void updateViewSwitchToAudioMode() {
        // Closes every shown stream and swaps the strip for the grid; the show lists are kept
        // until the next audio refresh clears them.
        mCurrentMode = AVMODE_AUDIO;
        AVLogUtils.d(TAG, "updateViewSwitchToAudioMode mCurrentMode = " + mCurrentMode);
        closeAllVideoShow();
        mMemberHorizontalView.setVisibility(View.INVISIBLE);
        mAVMemberGridPageView.setVisibility(View.VISIBLE);
        mAVMemberGridPageView.notifyDataChange(mAllMemberList);

        mSwitchVideo2AudioTimes++;
    }

    @SuppressWarnings("unused")
    private void updateViewOnImageMemberClick(ExAVMemberInfo exAVMemberInfo) {
        // The strip and the SDK layout are refreshed only when the member was really added.
        AVLogUtils.d(TAG, "updateViewOnImageMemberClick");
        boolean needUpdate = addNewMemberToVideoShowList(exAVMemberInfo);
        if (needUpdate) {
            mMemberHorizontalView.notifyDataChange(mAllMemberList);
            notifySDKShowVideoView();
        }
    }

    public void onBtnClickEvent(View btnView) {
        switch (btnView.getId()) {
            case R.id.fav_mode_switch:
                btnClickSwitchVideoMode();
                break;
            case R.id.fav_bottombar_mute:
                btnClickMute(btnView);
                break;
            case R.id.fav_bottombar_handfree:
                btnClickHandfree(btnView);
                break;
            case R.id.fav_bottombar_switchcamera:
                btnClickSwitchCamera();
                break;
            case R.id.fav_bottombar_camera:
                // Turning the camera off is always allowed, after a 250 ms debounce. Turning it on
                // is refused when 4 or more members already have video, and on mobile data it
                // first asks through a dialog.
                if (btnView.isSelected()) { // 原来处于打开状态
                    if (mHandler.hasMessages(MSG_CLICK_OPEN_OR_CLOSE_CAMERA)) {
                        mHandler.removeMessages(MSG_CLICK_OPEN_OR_CLOSE_CAMERA);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CLICK_OPEN_OR_CLOSE_CAMERA, 250);
                } else {
                    // Example: with mHasVideoCount at 4 the limit dialog shows and nothing else
                    // happens; at 3 the camera toggle is queued.
                    if (mHasVideoCount >= 4) {
                        AVDailogUtils.showDailogOnNotMore4Video(this);
                    } else {
                        if (FSDevice.Network.Type.MOBILE == FSDevice.Network.getType(this)) { // 移动网络
                            AVDailogUtils.showDailogIfEnterVideoMode(AVMultiOutDailAcceptActivity.this, mHandler, MSG_CLICK_CONTINUE_OPEN_CAMERA_ON_MOBILE,
                                    MSG_CLICK_CANCEL_NORESPONSE_ON_MOBILE);
                        } else {
                            if (mHandler.hasMessages(MSG_CLICK_OPEN_OR_CLOSE_CAMERA)) {
                                mHandler.removeMessages(MSG_CLICK_OPEN_OR_CLOSE_CAMERA);
                            }
                            mHandler.sendEmptyMessageDelayed(MSG_CLICK_OPEN_OR_CLOSE_CAMERA, 250);
                        }
                    }
                }

                break;
            case R.id.fav_bottombar_hangup:
                btnClickOnHangUp();
                break;
            case R.id.fav_topbar_left:
                btnClickZoomVideoShow();
                break;
            case R.id.fav_topbar_right:
                btnClickAddNewMembers();
                break;
            default:
                break;
        }
    }


    private void btnClickZoomVideoShow() {
        AVLogUtils.d(TAG, "zoomVideo Show BtnClick");
        // Moves the whole task to the back instead of finishing, so the call keeps running.
        CommonUtils.moveCurrentTaskToBack(this);
        mMinimizeTimes++;
    }

    @SuppressLint("DefaultLocale")
    private void btnClickAddNewMembers() {
        AVLogUtils.d(TAG, "addMembers BtnClick");
        // A locked device only gets a toast here; the checks below still run.
        boolean locked = CommonUtils.isKeyguardLocked(this);
        if (locked) {
            CommonUtils.showAVToast("请先解锁");
        }

        // Free seats are the configured maximum minus current members; for example, a maximum of 9
        // with 3 members leaves 6, and a result of 0 or less only shows the limit toast.
        int maxNumber = mAvCallContext.getAVSp().getAVCallMaxNumber(this);
        int hadAddMembers = mAllMemberList.size();
        int canAddCount = maxNumber - hadAddMembers; // 还可添加成员数量
        AVLogUtils.d(TAG, "canAddCount= " + canAddCount + ", maxNumber= " + maxNumber + ",hadAddMembers= " + hadAddMembers);
        if (canAddCount <= 0) {
            CommonUtils.showAVToast(String.format("最多允许%d人同时进行网络电话", maxNumber));
        } else {
            int[] allAddedUserIds = ExAVMemberInfoUtils.parseAllUserIdFromList(mAllMemberList);

            SessionListRec sessionListRec = MsgDataController.getInstace(this).getSessionBySessionID(mSessionId);
            ArrayList<Integer> allSessionUserIds = CommonUtils.parseEmpIdLists(sessionListRec);

            // Compares only counts first. When the session lists no more people than are already
            // in the call, the picker is not opened.
            int canAddSize = allSessionUserIds.size() - allAddedUserIds.length;
            if (canAddSize <= 0) {
                AVLogUtils.w(TAG, "Fail add new Members, hadAddedIds= " + Arrays.toString(allAddedUserIds) + ",allSessionUserIds= "
                        + allSessionUserIds);
                CommonUtils.showAVToast("群内所有成员已被添加");
            } else {
                // Builds the list of session members not yet in the call by comparing each session
                // id against every id already added.
                ArrayList<Integer> notAddList = new ArrayList<Integer>();
                for (int tempId : allSessionUserIds) {
                    boolean hadAdded = false;
                    for (int addedId : allAddedUserIds) {
                        if (tempId == addedId) {
                            hadAdded = true;
                            break;
                        }
                    }
                    if (!hadAdded) {
                        notAddList.add(tempId);
                    }
                }
                AVLogUtils.d(TAG, "go SelectEmpForQixinActivity, notAddList= " + notAddList);

                String tipText = String.format("最多允许%d人同时进行网络电话", maxNumber);
                // The listener is registered before the picker opens, so its result can come back
                // here even if this screen was stopped.
                SingletonObjectHolder.getInstance().addObject(mOnSelectEmpListener);
                SelectUserForQixinIP.go2Page(this, 0, "选择通话成员", true, false, false, canAddCount, tipText, null, null, notAddList, false);
            }
        }
    }

    private void btnClickMute(View btnView) {

        // Selected means muted, so a tap flips the selection and the mic is enabled only when not
        // muted.
        boolean muteStatus = (!btnView.isSelected()) ? true : false;

        if (muteStatus) {
            mMuteOpenTimes++;
        } else {
            mMuteCloseTimes++;
        }

        AVLogUtils.d(TAG, "mute BtnClick muteStatus = " + muteStatus);
        btnView.setSelected(muteStatus);
        mFAVCommunicationer.enableMic((muteStatus) ? false : true);
    }

    private void btnClickHandfree(View btnView) {

        // Selected means speaker on; a tap flips it and counts the direction.
        boolean enableHandFree = (!btnView.isSelected()) ? true : false;

        if (enableHandFree) {
            mHandfreeOpenTimes++;
        } else {
            mHandfreeCloseTimes++;
        }

        AVLogUtils.d(TAG, "handfree BtnClick enableHandFree = " + enableHandFree);
        updateHandfreeState(enableHandFree);
    }

    //设置扬声器状态
    private void updateHandfreeState(boolean enableHandFree) {
        // A connected headset forces the speaker off, so the button never shows on while audio
        // goes to the headset.
        if (mIsHeadSetOn) {
            AVLogUtils.d(TAG, "mIsHeadSetOn is true, disable HandFree, set enableHandFree = false.");
            enableHandFree = false;
        }
        mHandFreeBtn.setSelected(enableHandFree);
        mFAVCommunicationer.enableHandfree(enableHandFree);
    }

    private void btnClickOpenCamera(final View btnView) {

        // The button is selected optimistically, and both SDK callbacks reset it to the camera
        // state the SDK reports.
        final boolean mMyCameraIsOpen = (!btnView.isSelected()) ? true : false;
        AVLogUtils.d(TAG, "openCamera BtnClick mMyCameraIsOpen = " + mMyCameraIsOpen);

        btnView.setSelected(mMyCameraIsOpen);

        // With the own camera on, the speaker button gives way to the switch-camera button.
        int handfreeVisible = (mMyCameraIsOpen) ? View.INVISIBLE : View.VISIBLE;
        int switchCameraVisible = (mMyCameraIsOpen) ? View.VISIBLE : View.INVISIBLE;

        mHandFreeBtn.setVisibility(handfreeVisible);
        mSwitchCameraBtn.setVisibility(switchCameraVisible);

        // Opening the camera in audio mode switches to video first, so the own tile can be laid
        // out.
        if (mMyCameraIsOpen && mCurrentMode != AVMODE_VIDEO) { // 打开摄像头时，也会切换为视频模式
            updateViewSwitchToVideoMode();
            updateModeSwitchView();
        }
        mFAVCommunicationer.enableCamera(mMyCameraIsOpen, new FSAVCommunicationStatusListener.OnEnableCameraListener() {

            @Override
            public void onSuccess() {
                boolean isOpen = mFAVCommunicationer.isCameraHasOpened();
                AVLogUtils.d(TAG, "onSuccess openCameraBtnClick isOpen = " + isOpen);
                btnView.setSelected(isOpen);
            }

            @Override
            public void onFailed() {
                boolean isOpen = mFAVCommunicationer.isCameraHasOpened();
                AVLogUtils.w(TAG, "onFailed openCameraBtnClick isOpen = " + isOpen);
                btnView.setSelected(isOpen);
            }
        });
    }

    private void btnClickOnHangUp() {

        AVLogUtils.d(TAG, "hangup BtnClick");
        // The idle status and the delayed finish are set before hanging up, so a later
        // onMyselfExitRoomComplete shows no second tip.
        showTipAndFinish("通话结束");
        mFAVCommunicationer.hangup(new FSAVCommunicationStatusListener.OnHangupStatusListener() {

            @Override
            public void onSuccess() {
                AVLogUtils.d(TAG, "onSuccess hangup BtnClick");
            }

            @Override
            public void onFailed() {
                AVLogUtils.e(TAG, "onFailed hangup BtnClick");
            }
        });

        // On a locked device the session screen is opened after hangup.
        boolean isKeyguardLocked = CommonUtils.isKeyguardLocked(AVMultiOutDailAcceptActivity.this);
        if (isKeyguardLocked) {
            mAvCallContext
                    .getAVGoPage()
                    .go2SessionMsgActivity(
                            AVMultiOutDailAcceptActivity.this,
                            MsgDataController.getInstace(AVMultiOutDailAcceptActivity.this).getSessionBySessionID(mSessionId));
        }
    }

    private void btnClickSwitchCamera() {

        AVLogUtils.d(TAG, "switchCamera BtnClick");
        // Each tap replaces the pending switch, so rapid taps within 200 ms switch the camera
        // once.
        if (mHandler.hasMessages(MSG_SWITCH_CAMERA)) {
            mHandler.removeMessages(MSG_SWITCH_CAMERA);
        }
        mHandler.sendEmptyMessageDelayed(MSG_SWITCH_CAMERA, 200); // 快速点击，则只响应最后一次
    }

    private void btnClickSwitchVideoMode() {
        // Going to video on mobile data waits for the dialog, whose confirmation posts
        // MSG_CLICK_CONTINUE_GOTO_VIDEOMODE_ON_MOBILE. Going to audio is immediate.
        int tempMode = (mCurrentMode == AVMODE_VIDEO) ? AVMODE_AUDIO : AVMODE_VIDEO;
        AVLogUtils.d(TAG, "switchVideoMode BtnClick tempMode = " + tempMode);
        if (tempMode == AVMODE_VIDEO) {
            if (FSDevice.Network.Type.MOBILE == FSDevice.Network.getType(this)) { // 移动网络提示
                AVDailogUtils.showDailogIfEnterVideoMode(AVMultiOutDailAcceptActivity.this, mHandler, MSG_CLICK_CONTINUE_GOTO_VIDEOMODE_ON_MOBILE,
                        MSG_CLICK_CANCEL_NORESPONSE_ON_MOBILE);
            } else {
                updateViewSwitchToVideoMode();
            }
        } else {
            updateViewSwitchToAudioMode();
        }
        updateModeSwitchView();
    }

    private Rect getVideoShowRect() {
        // The video area must already be measured. Its screen location gives the tile row's left
        // and top.
        int[] location = new int[2];
        mVideoAreaView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int width = mVideoAreaView.getMeasuredWidth();
        int height = mVideoAreaView.getMeasuredHeight();

        // Tiles are one quarter of the width in a 3:4 shape, shrunk to fit the height. For a
        // 1080×300 area the width is 270 and the height 360; 360 exceeds 300, so the height
        // becomes 300 and the width 225.
        mVideoWidth = width / MAX_VIDEO_NUMBER;
        mVideoHeight = mVideoWidth * 4 / 3;
        if (mVideoHeight > height) {
            mVideoHeight = height;
            mVideoWidth = mVideoHeight * 3 / 4;
        }

        // The tile row is centred vertically in the area; the returned rect spans the full area
        // width.
        int top = y + (height - mVideoHeight) / 2;
        int bottom = top + mVideoHeight;
        Rect videoRect = new Rect(x, top, x + width, bottom);
        AVLogUtils.i(TAG, "videoRect= " + videoRect);
        return videoRect;
    }

    private void handleSwitchCamera() {
        AVLogUtils.d(TAG, "handle SwitchCamera");
        // The outcome of the switch is only logged.
        mFAVCommunicationer.switchCamera(new FSAVCommunicationStatusListener.OnSwitchCameraListener() {

            @Override
            public void onSuccess() {
                AVLogUtils.d(TAG, "onSuccess switchCamera BtnClick");
            }

            @Override
            public void onFailed() {
                AVLogUtils.e(TAG, "onFailed switchCamera BtnClick");
            }
        });
    }

    private void hideUiViewNow() {
        // Each bar is animated out and then marked invisible; the mode switch and member strip are
        // hidden too.
        Animation topBarOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fav_accept_top_bar_exit);
        mTopBarLayout.startAnimation(topBarOutAnimation);
        mTopBarLayout.setVisibility(View.INVISIBLE);
        
        Animation bottomBarOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fav_accept_bottom_bar_exit);
        mBottomBarLayout.startAnimation(bottomBarOutAnimation);
        mBottomBarLayout.setVisibility(View.INVISIBLE);
        
        mModeSwitchView.setVisibility(View.INVISIBLE);
        mMemberHorizontalView.setVisibility(View.INVISIBLE);
    }

    private void showUiViewNow() {
        // Bars are animated in only when not already visible, so repeated calls do not replay the
        // animation.
        if (mTopBarLayout.getVisibility() != View.VISIBLE) {
            mTopBarLayout.setVisibility(View.VISIBLE);
            Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.fav_accept_top_bar_enter);
            mTopBarLayout.startAnimation(enterAnimation);
        }
        
        if (mBottomBarLayout.getVisibility() != View.VISIBLE) {
            mBottomBarLayout.setVisibility(View.VISIBLE);
            Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.fav_accept_bottom_bar_enter);
            mBottomBarLayout.startAnimation(enterAnimation);
        }
        
        updateModeSwitchView();
        mMemberHorizontalView.setVisibility((mCurrentMode == AVMODE_VIDEO) ? View.VISIBLE : View.INVISIBLE);
        mHandler.removeMessages(MSG_UI_EXIT_DELAY);
        // While a video is still full screen the bars are hidden again right away.
        if (isShowVideoFullScreen()) {
            hideUiViewNow();
        }
    }

    /**
     * 置为空闲状态、清除房间号、停止响铃，提示后延时关闭此界面
     */
    private void showTipAndFinish(String tipText) {
        // The toast gets 1.5 s before the screen closes; the idle status also makes onDestroy
        // report an idle state to the call manager.
        mCurrentStatus = 0;
        mAvCallContext.getAVCallManager().clearRoomId();
        RingVibratorUtils.stopRinging();
        CommonUtils.showAVToast(tipText);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AVMultiOutDailAcceptActivity.this.finish();
            }
        }, 1500);
    }

    /**
     * 添加新成员列表
     *
     * @param allSelectedEmpIds 添加的新成员
     */
    private void handleAddNewmembersResult(List<Integer> allSelectedEmpIds) {
        // Each selected id already in the call is removed from the given list through its
        // iterator, so only new people are added.
        AVLogUtils.d(TAG, "handleAddNewmembersResult allSelectedEmpIds = " + allSelectedEmpIds);
        if (allSelectedEmpIds == null) {
            return;
        }
        //removeDupById
        Iterator<Integer> iterator = allSelectedEmpIds.iterator();
        while (iterator.hasNext()) {
            Integer newAddEmpId = iterator.next();
            for (ExAVMemberInfo exAvMemberInfo : mAllMemberList) {
                int tempEmpId = FSAVCommunicationParam.FSAVIdentifierCreator.obtainEmployeeId(exAvMemberInfo.getIdentifier());
                if (tempEmpId == newAddEmpId.intValue()) {
                    AVLogUtils.e(TAG, "Remove, Not add repeated empId = " + newAddEmpId);
                    iterator.remove();
                    break;
                }
            }
        }
        if (allSelectedEmpIds.size() == 0) {
            AVLogUtils.d(TAG, "no any selected member.");
        } else {
            ArrayList<String> addIdentifiers = new ArrayList<String>();
            // New members get positions after the current maximum and start without video until an
            // SDK callback says otherwise.
            List<User> mAllUsers = mContacts.getUserByIds(allSelectedEmpIds);
            int maxPosition = ExAVMemberInfoUtils.getMaxPosition(mAllMemberList, false);
            int numbers = mAllUsers.size();
            for (int i = 0; i < numbers; i++) {
                String identifier = FSAVCommunicationParam.FSAVIdentifierCreator.createIdentifier(mEnterPriseAccount,
                        mAllUsers.get(i).getId());
                addIdentifiers.add(identifier);
                ExAVMemberInfo exAvMemberInfo = new ExAVMemberInfo(new FSAVMemberInfo(identifier), mAllUsers.get(i));
                maxPosition = maxPosition + 1;
                exAvMemberInfo.setPosition(maxPosition);
                mAllMemberList.add(exAvMemberInfo);
                //因为 SDK 还没有回调，因此只能认为新加入成员 无视频
                mNoVideoShowList.add(exAvMemberInfo);
            }
            mNewMemberCount += numbers;

            // Video mode refreshes only the strip. Audio mode empties both show lists, including
            // the just-added entries, and refreshes the grid.
            if (mCurrentMode == AVMODE_VIDEO) {
                mMemberHorizontalView.notifyDataChange(mAllMemberList);
            } else {
                mVideoShowList.clear();
                mNoVideoShowList.clear();
                mAVMemberGridPageView.notifyDataChange(mAllMemberList);
            }

            AVLogUtils.d(TAG, "addMembers addIdentifiers = " + addIdentifiers);
            // The SDK is asked to add exactly the identifiers built above; the result listener
            // only logs.
            mFAVCommunicationer.addMembers(addIdentifiers, mOnAddMembersListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed and only logged, so the call screen cannot be left with the back key.
        AVLogUtils.d(TAG, "onBackPressed mSessionId = " + mSessionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as foreground for the member picker callback, keeps the screen on and
        // resumes the SDK.
        mIsOnResume = true;
        AVLogUtils.d(TAG, "onResume");
        CommonUtils.keepScreenOnBright(this);
        mFAVCommunicationer.resume();

        //取消可能存在的AV提示通知
        CommonUtils.removeNotification(this);
    }

    @Override
    protected void onPause() {
        // Lets the screen turn off again and pauses the SDK while the screen is hidden.
        super.onPause();
        mIsOnResume = false;
        AVLogUtils.d(TAG, "onPause");
        CommonUtils.releaseScreenOnBright();

        mFAVCommunicationer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AVLogUtils.d(TAG, "onStop mCurrentStatus= " + mCurrentStatus + ", mIsOutDailStatus= " + mIsOutDailStatus);

        // Full screen is left when the screen stops, so the strip layout is restored on return.
        if (isShowVideoFullScreen()) { // 当点击全屏显示后，此时按 Home 键，视频暂不显示
            exitFullScreenMode();
        }

        //显示AV提示通知
        if (mCurrentStatus == 2) {
            Intent intent = new Intent(this, AVMultiOutDailAcceptActivity.class);
            intent.putExtra("key_talk_start_time", mTalkStartTime);
            intent.putExtra("key_show_content", "正在电话会议中");
            intent.putExtra("key_noti_tick_text", "星云办公 电话会议中");
            CommonUtils.showNotification(this, intent);
        } else if (mIsOutDailStatus) {
            if (mCurrentStatus == 1) { //呼叫中
                Intent intent = new Intent(this, AVMultiOutDailAcceptActivity.class);
                intent.putExtra("key_show_content", "正在呼叫，等待对方接听");
                intent.putExtra("key_noti_tick_text", "星云办公 语音外拨中");
                CommonUtils.showNotification(this, intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Reports counters, unregisters the observers, lets the call manager clean up when the
        // status is idle, and cancels both timers and their tasks.
        super.onDestroy();

        AVLogUtils.d(TAG, "onDestroy mCurrentStatus = " + mCurrentStatus);

        FSAVStatUtils.valueStat("AV_73", String.valueOf(mNewMemberCount));
        FSAVStatUtils.valueStat("AV_88", String.valueOf(mSwitchAudio2VideoTimes));
        FSAVStatUtils.valueStat("AV_89", String.valueOf(mSwitchVideo2AudioTimes));
        FSAVStatUtils.valueStat("AV_64", String.valueOf(mMaximumVideoViewTimes));
        FSAVStatUtils.valueStat("AV_65", String.valueOf(mMinimizeTimes));

        FSAVStatUtils.valueStat("AV_59", String.valueOf(mMuteOpenTimes));
        FSAVStatUtils.valueStat("AV_60", String.valueOf(mMuteCloseTimes));
        FSAVStatUtils.valueStat("AV_61", String.valueOf(mHandfreeOpenTimes));
        FSAVStatUtils.valueStat("AV_62", String.valueOf(mHandfreeCloseTimes));

        FSNetMonitor.getInstance().delObserver(mNetWorkChangedObserver);
        FSHeadsetMonitor.getInstance().delObserver(mHeadsetObserver);
        // The call manager gets the final status, so a call still in progress is not cleared here.
        mAvCallContext.getAVCallManager().tryClearIfIdleState(mCurrentStatus);
        RingVibratorUtils.stopRinging();
        CommonUtils.removeNotification(this);

        mTimerTask.cancel();
        mUploadTimerTask.cancel();
        mTalkTimer.cancel();
        mUploadTimer.cancel();
    }

}
