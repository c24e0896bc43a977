/*
 * Runs the multi-party call screen: it inflates the layout, wires the top and bottom bar buttons,
 * and turns callbacks from an AVMultiPresenter into view updates. The presenter is set through
 * setPresenter and owns the call state; the fragment asks it for members, call type, room state
 * and the call device, and hands it lists of FSAVVideoViewParam to draw video. In call type 2
 * (video mode) up to four camera-enabled members sit in mVideoShowList and are tiled across a
 * strip, with placeholder overlays above child 0 of the video root; otherwise the member grid
 * shows. A main-thread Handler runs the delayed actions, and the lifecycle methods manage wake
 * lock, notification, float window and hand-free.
 */
package com.sybefen.plugin.avcall.ui.multioutdial;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.msg.MsgDataController;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.AudioEffectUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.utils.SharedPreferencesUtils;
import com.sybefen.plugin.avcall.common.view.AVMemberGridPageView;
import com.sybefen.plugin.avcall.common.view.dialog.CloseRecordDialog;
import com.sybefen.plugin.avcall.common.view.dialog.LastFiveMinuteDialog;
import com.sybefen.plugin.avcall.common.view.dialog.LoadingDialog;
import com.sybefen.plugin.avcall.common.view.dialog.OverTimeDialog;
import com.sybefen.plugin.avcall.common.view.dialog.RecordDialog;
import com.sybefen.plugin.avcall.common.view.dialog.StopTimeDialog;
import com.sybefen.plugin.avcall.common.view.window.FloatWindowManagerImpl;
import com.sybefen.plugin.avcall.common.view.window.IFloatWindowManager;
import com.sybefen.plugin.avcall.logic.FSAVCallManager;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.sybefen.plugin.avcall.ui.AVActivity;
import com.sybefen.plugin.avcall.ui.AVViewUtils;
import com.sybefen.plugin.avcall.ui.adminmanager.AdminRoomManageActivity;
import com.sybefen.stat_engine.events.StatEvent;
import com.lidroid.xutils.util.FSNetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AVMultiOutDailAcceptFragment extends Fragment implements AVMultiOutDailAcceptView, View.OnClickListener {

    private static final String TAG = AVMultiOutDailAcceptFragment.class.getSimpleName();
    private static int sInstanceCount = 0;

    private FrameLayout mVideoRootLayout = null;

    private View mTopBarZoomTimeAdd = null;
    private TextView mTopBarTitle = null;
    private ImageView mTopBarRightIcon = null;

    private View mBottomBarCallOn = null;
    private Button mMuteButton = null;
    private Button mHandFreeButton = null;
    private Button mSwitchCameraButton = null;
    private Button mCameraButton = null;
    private FrameLayout mManagerContainer;
    private Button mManageButton = null;
    private ImageView mHangupButton = null;

    private TextView mModeSwitchView = null;

    private View mVideoShowArea = null;
    private AVMemberGridPageView mMembersGridView = null;

    /**
     * Largest video-member count seen, taken as the bigger of the previous highest order and the
     * list size in addMemberToVideoShowList; onDestroy reports it to statistics.
     */
    private int mMemberCountRecord = 0;
    /**
     * Strip bounds, computed lazily by computeVideoRect on the first layout and reused after that,
     * so every later layout keeps the geometry measured the first time.
     */
    private Rect mVideoRect = null;
    /**
     * Whole display in pixels; onMemberVideoClicked gives it to the clicked member's video to show
     * it full screen.
     */
    private Rect mScreenRect = null;
    /**
     * Read and written only through isFullScreen and setFullScreen, which synchronize on mLock.
     */
    private boolean mFullScreenShowing = false;
    private Object mLock = new Object();
    private Dialog mTipDialog;

    /**
     * Filled from the display metrics by initScreenMetrics.
     */
    private float mScreenDensity = 0;
    /**
     * Tile width and height, set by computeVideoRect and used for tile placement and for overlay
     * size; they stay 0 until the first layout.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Number of members whose camera is enabled, recounted by countVideoMembers; it feeds the
     * mode-switch hint and the four-video limit on the camera button.
     */
    private int mVideoMemberCount = 0;

    private boolean mResumed = false;
    /**
     * Members shown in the video strip, in left-to-right tile order; index 0 gets the leftmost
     * tile.
     */
    private ArrayList<FSAVMemberInfo> mVideoShowList = new ArrayList<FSAVMemberInfo>();
    /**
     * Identifier to tile rectangle; putVideoRect updates an existing entry in place instead of
     * replacing it, and removeVideoRects drops entries when videos close.
     */
    private HashMap<String, Rect> mVideoRectMap = new HashMap<String, Rect>();
    /**
     * Identifier of the member shown full screen, or null; onMembersInfoNotify looks it up to
     * leave full screen when that member's camera goes off.
     */
    private String mFullScreenIdentifier = null;

    /**
     * Set while the admin room screen, picker or finish is in progress so onStop neither forces
     * hand-free nor shows the float window; onStart clears the first two.
     */
    private boolean mOpeningAdminRoom = false;
    private boolean mAddMembersClicked = false;
    private boolean mFinishing = false;
    private boolean mHeadsetOn = false;

    private IFloatWindowManager mFloatWindowManager;
    private LoadingDialog mLoadingDialog;

    private TextView mLoadingTextView;
    private ImageView mNetStateImage;
    private FrameLayout mSettingHangupContainer;
    private ImageView mSettingRedDot;

    /**
     * Must be set through setPresenter before onActivityCreated; many methods dereference it
     * without a null check.
     */
    AVMultiPresenter mPresenter;

    public static AVMultiOutDailAcceptFragment newInstance() {
        AVMultiOutDailAcceptFragment fragment = new AVMultiOutDailAcceptFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVLogUtils.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.fav_fragment_multi_outdail_answer_layout, null);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingText(getResources().getString(R.string.fav_get_member_list_processing));

        // Lets the call screen appear above the keyguard.
        CommonUtils.showOverLockScreen(getActivity());
        // Screen metrics come first because onMemberVideoClicked later depends on mScreenRect.
        initScreenMetrics();
        mFloatWindowManager = new FloatWindowManagerImpl(getActivity());
        bindViews(v);

        // While this screen is showing, any call notification already posted for the call is
        // removed.
        if (HostInterfaceManager.getAVNotification().isShowAVNotification()) {
            HostInterfaceManager.getAVNotification().removeNotification(getActivity());
        }
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A presenter that ended the screen before it was attached could not finish it yet.
        if (mFinishing) {
            getActivity().finish();
            return;
        }
        // mPresenter must be set through setPresenter before this point, or the presenter checks
        // below fall through. The audio buttons are disabled here except for an
        // AVMultiAcceptPresenter.
        if (!(mPresenter instanceof AVMultiAcceptPresenter)) {
            setAudioButtonsEnabled(false);
        }
        // Mute and hand-free are enabled only for an accept presenter; hand-free starts selected
        // and mute unselected.
        mMuteButton.setEnabled(mPresenter instanceof AVMultiAcceptPresenter);
        mMuteButton.setSelected(false);
        mHandFreeButton.setEnabled(mPresenter instanceof AVMultiAcceptPresenter);
        mHandFreeButton.setSelected(true);

        // Runs after the hand-free button is enabled above, so a plugged wired headset leaves
        // hand-free disabled even for an accept presenter.
        checkWiredHeadset();
        updateVideoModeHint();
        if (mPresenter != null) {
            // The presenter pushes its initial state only once the views are bound and the audio
            // buttons are set.
            mPresenter.showInitialState();
        }
    }

    private void initScreenMetrics() {
        // Uses the full display size in pixels, so the full-screen rectangle covers the whole
        // display rather than only the fragment's area.
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int screenH = getResources().getDisplayMetrics().heightPixels;
        mScreenRect = new Rect(0, 0, screenW, screenH);
        mScreenDensity = getResources().getDisplayMetrics().density;
    }

    private void bindViews(View container) {
        // 视频播放部分
        mVideoRootLayout = (FrameLayout) container.findViewById(R.id.video_rootview_layout);
        // Removed children vanish at once (0 ms) while added ones animate in over 200 ms;
        // placeholder overlays are added and removed on this layout.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 200);
        mVideoRootLayout.setLayoutTransition(layoutTransition);

        // 顶部条
        mTopBarZoomTimeAdd = container.findViewById(R.id.fav_top_bar_zoom_time_add);
        mTopBarTitle = (TextView) container.findViewById(R.id.fav_topbar_middle);
        mTopBarRightIcon = (ImageView) container.findViewById(R.id.fav_topbar_right);
        mNetStateImage = (ImageView) container.findViewById(R.id.iv_net_state);
        // 底部条
        mBottomBarCallOn = container.findViewById(R.id.fav_bottom_bar_call_on);
        // Stays hidden until showBottomBar or showTopAndBottomBars makes it visible.
        mBottomBarCallOn.setVisibility(View.INVISIBLE);
        mMuteButton = (Button) container.findViewById(R.id.fav_bottombar_mute);
        mHandFreeButton = (Button) container.findViewById(R.id.fav_bottombar_handfree);
        mSwitchCameraButton = (Button) container.findViewById(R.id.fav_bottombar_switchcamera);
        mManagerContainer = (FrameLayout) container.findViewById(R.id.fl_manager);
        mCameraButton = (Button) container.findViewById(R.id.fav_bottombar_camera);
        // Stays disabled until setAudioButtonsEnabled sees room state 2.
        mCameraButton.setEnabled(false);
        mModeSwitchView = (TextView) container.findViewById(R.id.fav_mode_switch);

        // 视频状态
        mVideoShowArea = container.findViewById(R.id.video_show_area);
        mMembersGridView = (AVMemberGridPageView) container.findViewById(R.id.members_list_layout);
        mManageButton = (Button) container.findViewById(R.id.fav_bottombar_manage);

        mHangupButton = (ImageView) container.findViewById(R.id.fav_bottombar_hangup);
        mSettingHangupContainer = (FrameLayout) container.findViewById(R.id.fl_setting_hangup_container);
        mLoadingTextView = (TextView) container.findViewById(R.id.tv_loading_text);
        mSettingRedDot = (ImageView) container.findViewById(R.id.img_setting_red_dot);
        // The five record-related dialogs are built only when the "is_record" preference is true;
        // otherwise their fields remain null.
        boolean boolea = SharedPreferencesUtils.getInstance(HostInterfaceManager.getHostInterface().getApp()).getBoolean("is_record",false);
        if (boolea) {
            if (mRecordDialog == null) {
                mRecordDialog = new RecordDialog(getActivity());
            }
            if (mCloseRecordDialog == null) {
                mCloseRecordDialog = new CloseRecordDialog(getActivity());
            }
            if (mLastFiveMinuteDialog == null) {
                mLastFiveMinuteDialog = new LastFiveMinuteDialog(getActivity());
            }
            if (mOverTimeDialog == null) {
                mOverTimeDialog = new OverTimeDialog(getActivity());
            }
            if (mStopTimeDialog == null) {
                mStopTimeDialog = new StopTimeDialog(getActivity());
            }
        }

        // 事件监听
        container.findViewById(R.id.fav_topbar_left).setOnClickListener(this);
        container.findViewById(R.id.fav_topbar_right).setOnClickListener(this);
        container.findViewById(R.id.fav_bottombar_mute).setOnClickListener(this);
        container.findViewById(R.id.fav_bottombar_handfree).setOnClickListener(this);
        container.findViewById(R.id.fav_bottombar_switchcamera).setOnClickListener(this);
        container.findViewById(R.id.fav_bottombar_camera).setOnClickListener(this);
        container.findViewById(R.id.fav_bottombar_manage).setOnClickListener(this);
        container.findViewById(R.id.fav_bottombar_hangup).setOnClickListener(this);
        container.findViewById(R.id.fav_mode_switch).setOnClickListener(this);
    }

    @Override
    public void showDuration(long duration) {
        if (mTopBarTitle != null) {
            // A positive duration is formatted as elapsed time; zero or negative shows a
            // waiting-for-answer title instead.
            if (duration > 0) {
                String timeStr = CommonUtils.formatDuration(duration);
                mTopBarTitle.setText(timeStr);
            } else {
                mTopBarTitle.setText("等待接听");
            }
        }
    }

    @Override
    public void showConnecting() {
        mLoadingTextView.setVisibility(View.VISIBLE);
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable;
        // it is cast to AnimationDrawable and started only when present.
        Drawable[] drawables = mLoadingTextView.getCompoundDrawables();
        if(drawables[2] != null){
            ((AnimationDrawable)drawables[2]).start();
        }
        if (!mLoadingDialog.isShowing()) {
        }
    }

    @Override
    public void hideLoadingText() {
        // INVISIBLE rather than GONE keeps the text's space in the layout.
        mLoadingTextView.setVisibility(View.INVISIBLE);
        if (mLoadingDialog.isShowing()) {
        }
    }

    /**
     * Created on the thread that builds the fragment, the UI thread, so every delayed action below
     * runs there; onDestroy clears all of its messages and callbacks.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            AVLogUtils.d(TAG, "handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                // 隐藏顶部和底部条
                case 10002:
                    hideTopAndBottomBars();
                    break;
                // 切换摄像头
                case 10003:
                    handleSwitchCamera();
                    break;
                // 开关摄像头
                case 10007:
                case 100013:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_YES_OPEN_CAMERA_ON_MOBILE.");
                    onCameraClick(mCameraButton);
                    break;
                // 进入视频模式
                case 10008:
                    AVLogUtils.d(TAG, "handleMessage MSG_CLICK_YES_GOTO_VIDEOMODE.");
                    switchToVideoMode();
                    break;
                // 视频绘制完成后检查不能Render的成员
                case 10012:
                    checkAndShowNoCameraImages();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void turnOnAudioAfterDelay() {
        // Both audio buttons are locked for 1.5 s. After that the mic is set unmuted (operate
        // position -1) and hand-free is forced on, subject to the headset rule in setHandFree.
        mHandFreeButton.setClickable(false);
        mMuteButton.setClickable(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandFreeButton.setClickable(true);
                mPresenter.trySetMicState(false, -1);
                setHandFree(true);
                mMuteButton.setClickable(true);
            }
        }, 1500);
        // The mute button shows unmuted at once, ahead of the delayed mic call.
        mMuteButton.setSelected(false);
    }

    @Override
    public void setAudioButtonsEnabled(boolean enable) {
        // Each button changes only when its enabled state differs from the request.
        if (enable != mMuteButton.isEnabled()) {
            mMuteButton.setEnabled(enable);
        }
        if (enable != mHandFreeButton.isEnabled()) {
            // While a headset is on, a request to enable hand-free is ignored, so the button stays
            // disabled; a request to disable still applies.
            if (enable && mHeadsetOn) {
                ;
            } else {
                mHandFreeButton.setEnabled(enable);
            }
        }
        // Equivalent to a non-null presenter with room state 2; the camera button is only ever
        // enabled here, never disabled.
        if (!(mPresenter == null || mPresenter.getRoomState() != 2)) {
            if (!mCameraButton.isEnabled()) {
                mCameraButton.setEnabled(true);
            }
        }
    }

    private void checkWiredHeadset() {
        // Check if headset on
        AudioManager audioManager = ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE));
        // Sets the flag only when a headset is present; it never clears it, so unplug events must
        // arrive through setHeadsetOn.
        if (audioManager.isWiredHeadsetOn()) {
            mHeadsetOn = true;
            mHandFreeButton.setEnabled(false);
        }
    }

    /**
     * 有线耳机插入或拔出的回调
     */
    @Override
    public void setHeadsetOn(boolean hasHeadset) {
        AVLogUtils.d(TAG, "mHeadsetObserver notify isOn = " + hasHeadset);
        mHeadsetOn = hasHeadset;
        // Plugging in turns hand-free off if the device has it on; setHandFree then keeps the
        // button unselected.
        if (hasHeadset) {
            if (mPresenter.getCallDevice().isHandfreeEnabled()) {
                setHandFree(false);
            }
        } else {
            // On unplug in call type 2 with the camera on, hand-free is turned back on if it is
            // off.
            if (mPresenter.getCallType() == 2) {
                if (mPresenter.getCallDevice().isCameraEnabled()) {
                    if (!mPresenter.getCallDevice().isHandfreeEnabled()) {
                        AVLogUtils.i(TAG, "mIsHeadSetOn is false, current in AVMODE_VIDEO, open handfree.");
                        setHandFree(true);
                    }
                }
            } else if (mPresenter.getCallType() == 1) {
                if (mPresenter.getCallDevice() != null) {
                    // In call type 1 the button only re-reads the device's speaker state 200 ms
                    // later to mirror it, without changing output.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isSpeakeOn = mPresenter.getCallDevice().isHandfreeEnabled();
                            mHandFreeButton.setSelected(isSpeakeOn);
                        }
                    }, 200);
                }
            }
        }
        // The hand-free button is enabled exactly when no headset is plugged in.
        mHandFreeButton.setEnabled(mHeadsetOn ? false : true);
    }

    @Override
    public void showMembers() {
        // The grid gets the member list first, then the presenter attaches video to the root
        // layout with the host's background resource and toggles the speaker.
        mMembersGridView.setFAVMembers(mPresenter.getMembers());
        mPresenter.attachVideoView(mVideoRootLayout, HostInterfaceManager.getHostInterface().getAVVideoBgResId());
        mPresenter.toggleSpeaker();
    }

    @Override
    public void updateParticipants() {
        AVLogUtils.d(TAG, "record : onEnterRoomComplete");
    }

    @Override
    public void showBottomBar() {
        if (mBottomBarCallOn != null) {
            mBottomBarCallOn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMemberVideoClicked(final String clickIdentifier, boolean isFullScreen) {
        FSAVStatHelper.getInstance().onMemberVideoClick();
        AVLogUtils.d(TAG, "OnMemberVideoView clickIdentifier = " + clickIdentifier + ",isFullScreen= " + isFullScreen);
        // An empty identifier is ignored; a null member info is not, so an identifier unknown to
        // the presenter still falls through to the layout code.
        if (TextUtils.isEmpty(clickIdentifier)) {
            AVLogUtils.i(TAG, "identifier is null, not show fullscreen Video.");
            return;
        }

        FSAVMemberInfo exMemberInfo = mPresenter.getMemberInfo(clickIdentifier);
        if (exMemberInfo != null && !exMemberInfo.isCanRender()) {
            AVLogUtils.i(TAG, "is Not Can Render, not show fullscreen Video. tempMemberInfo=" + exMemberInfo);
            return;
        }

        // Every shown member gets a parameter: the clicked one the full screen, the others a 1x1
        // rectangle, so their videos stay in the list but take almost no space.
        List<FSAVVideoViewParam> videoViewParams = new ArrayList<FSAVVideoViewParam>();
        for (FSAVMemberInfo exMember : mVideoShowList) {
            String identifier = exMember.getIdentifier();
            if (clickIdentifier.equals(identifier)) {
                videoViewParams.add(new FSAVVideoViewParam(identifier, mScreenRect));
            } else {
                // 其他成员使用1x1的区域
                videoViewParams.add(new FSAVVideoViewParam(identifier, new Rect(0, 0, 1, 1)));
            }
        }
        boolean outShowSmallView = !isFullScreen;
        // The flag passed in is the current state, so false enters full screen and true leaves it.
        if (outShowSmallView) {
            setFullScreen(true);
            mFullScreenIdentifier = clickIdentifier;
            AVLogUtils.d(TAG, "全屏显示视频 - identifier = " + clickIdentifier);
            AVLogUtils.d(TAG, "showMultiVideoView videoViewParams = " + videoViewParams);
            // Overlays are cleared before the presenter redraws, so no placeholder sits over the
            // full-screen video; the bars then hide.
            clearVideoViews();
            mPresenter.updateVideoViews(videoViewParams);
            hideTopAndBottomBars();
        } else {
            exitFullScreen();
        }
    }

    private void hideTopAndBottomBars() {
        // The exit animation starts first and the view is set INVISIBLE right away; the animation
        // still plays over the hidden view.
        Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_top_bar_exit);
        mTopBarZoomTimeAdd.startAnimation(am);
        mTopBarZoomTimeAdd.setVisibility(View.INVISIBLE);

        am = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_bottom_bar_exit);
        mBottomBarCallOn.startAnimation(am);
        mBottomBarCallOn.setVisibility(View.INVISIBLE);

        mModeSwitchView.setVisibility(View.INVISIBLE);
    }

    private void showTopAndBottomBars() {
        // Each bar animates in only if it was not already visible, so repeated calls do not
        // restart the animation.
        if (mTopBarZoomTimeAdd.getVisibility() != View.VISIBLE) {
            mTopBarZoomTimeAdd.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_top_bar_enter);
            mTopBarZoomTimeAdd.startAnimation(am);
        }
        if (mBottomBarCallOn.getVisibility() != View.VISIBLE) {
            mBottomBarCallOn.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_accept_bottom_bar_enter);
            mBottomBarCallOn.startAnimation(am);
        }
        // The mode-switch hint shows only while the user's own camera is off.
        mModeSwitchView.setVisibility(mCameraButton.isSelected() ? View.INVISIBLE : View.VISIBLE);
        mHandler.removeMessages(10002);
        // In full screen the bars are hidden again straight away, so calling this then leaves them
        // hidden.
        if (isFullScreen()) {
            hideTopAndBottomBars();
        }
    }

    private void clearVideoViews() {
        // A pending placeholder check is dropped because the overlays it would inspect are about
        // to be removed.
        if (mHandler.hasMessages(10012)) {
            mHandler.removeMessages(10012);
        }
        int childCount = mVideoRootLayout.getChildCount();
        AVLogUtils.d(TAG, "clearAllCanRenderImage count = " + (childCount - 1));
        // Child 0 is the video view and stays; all later children are placeholder overlays and are
        // removed together, so with one child nothing is removed.
        mVideoRootLayout.removeViews(1, childCount - 1); // remove ImageViews.
    }

    private boolean isFullScreen() {
        synchronized (mLock) {
            return mFullScreenShowing;
        }
    }

    private void setFullScreen(boolean isFullScreen) {
        synchronized (mLock) {
            AVLogUtils.d(TAG, "setShowVideoFullScreen isFullScreen = " + isFullScreen);
            mFullScreenShowing = isFullScreen;
        }
    }

    private void updateVideoModeHint() {
        if (mPresenter != null) {
            // Call type 2 shows an exit-video-mode hint, visible only while the own camera is off;
            // otherwise the hint shows the video-member count, e.g. three members with cameras
            // give a three-people-opened-video text, hidden when the count is 0.
            if (mPresenter.getCallType() == 2) {
                mModeSwitchView.setVisibility(mCameraButton.isSelected() ? View.INVISIBLE : View.VISIBLE);
                mModeSwitchView.setText("退出视频模式");
            } else {
                mModeSwitchView.setVisibility(mVideoMemberCount > 0 ? View.VISIBLE : View.INVISIBLE);
                mModeSwitchView.setText(String.format("%d人开启了视频，点击查看", mVideoMemberCount));
            }
        }
    }

    private void switchToVideoMode() {
        // The presenter switches first; the show list is then rebuilt from its members and the
        // grid is hidden.
        mPresenter.switchCamera();
        prepareVideoShowList();
        mMembersGridView.setVisibility(View.INVISIBLE);
        // Layout waits 500 ms; on the first layout computeVideoRect reads the show area's measured
        // size and screen position as they stand at that moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutVideoShowList();
            }
        }, 500);
    }

    private void switchToAudioMode() {
        // The presenter's toggleMute is called on this path, then every shown video is closed and
        // the grid is shown again with fresh members.
        mPresenter.toggleMute();
        closeAllVideoShow();
        mMembersGridView.setVisibility(View.VISIBLE);
        mMembersGridView.setMembers(mPresenter.getMembers());
    }

    private void prepareVideoShowList() {
        AVLogUtils.d(TAG, "switchAudioModeToVideoMode mCurrentMode = " + mPresenter.getCallType());
        // Rebuilt from scratch: the first four camera-enabled members in presenter order get
        // orders 1 to 4, then the own member moves to the front; e.g. A(cam), B(no cam), C(cam),
        // me(cam) gives A,C,me with orders 1,2,3, then me,A,C.
        mVideoShowList.clear();
        List<FSAVMemberInfo> allExMemberInfos = mPresenter.getMembers();
        int count = 0;
        List<FSAVMemberInfo> finalVideoShowList = mVideoShowList;
        for (FSAVMemberInfo memberInfo : allExMemberInfos) {
            if (memberInfo.isCameraEnabled() && count < 4) {
                count++;
                memberInfo.setOrder(count);
                finalVideoShowList.add(memberInfo);
                AVLogUtils.d(TAG, "add newExMember to VideoShowList, " + memberInfo.getIdentifier());
            }
        }
        moveMemberToFirst(finalVideoShowList, CommonUtils.getMyUserId());
    }

    /**
     * 把指定用户放在第一位。
     */
    private void moveMemberToFirst(List<FSAVMemberInfo> originList, int myselfUserId) {
        FSAVMemberInfo targetFirstMemberInfo = null;
        for (FSAVMemberInfo memberInfo : originList) {
            // Matches on the user id, so every member here must have a non-null User.
            if (myselfUserId == memberInfo.getUser().getId()) {
                targetFirstMemberInfo = memberInfo;
                break;
            }
        }
        // Only the first match moves, the others keep their relative order, and with no match the
        // list is left unchanged.
        if (targetFirstMemberInfo != null) {
            originList.remove(targetFirstMemberInfo);
            originList.add(0, targetFirstMemberInfo);
        }
    }

    /**
     * 检测不能Render的MemberInfo。
     */
    @SuppressWarnings("ResourceType")
    private void checkAndShowNoCameraImages() {
        AVLogUtils.d(TAG, "checkAndShowEmpImageIfNotCanRender");
        for (FSAVMemberInfo exMemberInfo : mVideoShowList) {
            String identifier = exMemberInfo.getIdentifier();
            // Members without a stored rectangle, e.g. not yet laid out, are skipped.
            Rect showRect = getVideoRect(identifier);
            if (showRect == null) {
                AVLogUtils.i(TAG, "return, showRect == null, exMemberInfo = " + exMemberInfo);
                continue;
            }

            // Overlay tags are identifier plus tile position, so a member whose tile moved no
            // longer matches its old overlay.
            final String buildKey = buildViewTag(identifier, showRect.left, showRect.top);
            boolean outContinue = false;
            final int childCount = mVideoRootLayout.getChildCount();
            for (int i = 1; i < childCount; i++) { // 出了0position是videoView，其余是自定义ImageView
                View childView = mVideoRootLayout.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                // Every child from index 1 is expected to carry a String tag; overlays added below
                // always get one.
                String key = (String) childView.getTag();
                if (!key.equals(buildKey)) {
                    continue;
                }
                AVLogUtils.i(TAG, "contain this identifier, outContinue = true");
                // An existing overlay for this tile blocks adding another; it is removed only if
                // the member can now render.
                outContinue = true;
                if (exMemberInfo.isCanRender()) {
                    AVLogUtils.i(TAG, "isCanRender, remove ImageView, exMemberInfo = " + exMemberInfo);
                    mVideoRootLayout.removeView(childView);
                }
                break;
            }

            // A new overlay is added only when none exists, the member cannot render, and the
            // identifier does not parse to the own user id, so the user never gets a placeholder
            // over their own video.
            if (outContinue || exMemberInfo.isCanRender() || CommonUtils.getMyUserId() == FSAVCommunicationParam.FSAVIdentifierCreator.parseRoomId(identifier)) {
                continue;
            }

            AVLogUtils.i(TAG, "Not Can Render, show Image, exMemberInfo = " + exMemberInfo);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View noCameraView = inflater.inflate(R.layout.fav_videoshow_no_canrender, mVideoRootLayout, false);
            ImageView videoImage = (ImageView) noCameraView.findViewById(R.id.videoshow_image);
            // The avatar is multiplied by a half-transparent white filter.
            videoImage.setColorFilter(Color.parseColor("#80ffffff"), PorterDuff.Mode.MULTIPLY);
            // getMemberInfo must return non-null here, since its User is read without a check.
            User user = mPresenter.getMemberInfo(identifier).getUser();
            if (user != null) {
                CommonUtils.displayAvatar((ImageView) videoImage, user.getImageUrl());
            }
            ImageView imageViewDot = (ImageView) noCameraView.findViewById(R.id.videoshow_image_wait_dot_image);
            // The dot view's background must be an AnimationDrawable; it starts animating as soon
            // as the overlay is built.
            AnimationDrawable ad = (AnimationDrawable) imageViewDot.getBackground();
            ad.start();

            // The overlay takes the tile size and is positioned through the left and top margins
            // of the tile rectangle.
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
            imageLayoutParams.leftMargin = showRect.left;
            imageLayoutParams.topMargin = showRect.top;
            imageLayoutParams.rightMargin = showRect.right;
            imageLayoutParams.bottomMargin = showRect.bottom;
            noCameraView.setTag(buildKey);
            // Added last, so it draws above the video view at child 0.
            mVideoRootLayout.addView(noCameraView, imageLayoutParams); // add到最上层
        }
    }

    private void removeStaleVideoViews(List<String> finalKeyList) {
        AVLogUtils.d(TAG, "removeLocationChangedImageViews");
        // A pending placeholder check is dropped since the overlays are about to change;
        // layoutVideoShowList schedules a fresh one.
        if (mHandler.hasMessages(10012)) {
            mHandler.removeMessages(10012);
        }
        // Only overlays are inspected, never child 0. After a removal the scan starts from index 1
        // again, because the indices have shifted.
        final int startPosition = 1; // remove ImageViews only.
        final int count = mVideoRootLayout.getChildCount();
        // The outer loop runs at most count-1 passes, each removing at most one stale overlay,
        // which is enough for all of them; e.g. children video,X(stale),Y(kept),Z(stale): pass 1
        // removes X, pass 2 removes Z, pass 3 finds nothing.
        for (int i = startPosition; i < count; i++) {
            final int childCount = mVideoRootLayout.getChildCount();
            for (int j = startPosition; j < childCount; j++) {
                View childView = mVideoRootLayout.getChildAt(j);
                String key = (String) childView.getTag();
                if (!finalKeyList.contains(key)) {
                    AVLogUtils.d(TAG, "removeLocationChangedImageViews childView key = " + key);
                    mVideoRootLayout.removeView(childView);
                    break;
                }
            }
        }
    }

    private Rect putVideoRect(String identifier, int left, int top, int right, int bottom) {
        Rect showRect = null;
        // An existing rectangle is changed in place and the same object returned, so anything
        // still holding it sees the new bounds.
        if (mVideoRectMap.containsKey(identifier)) {
            showRect = mVideoRectMap.get(identifier);
            showRect.set(left, top, right, bottom);
        } else {
            showRect = new Rect(left, top, right, bottom);
            mVideoRectMap.put(identifier, showRect);
        }
        return showRect;
    }

    private void removeVideoRects(List<String> identifiers) {
        for (String item : identifiers) {
            mVideoRectMap.remove(item);
        }
    }

    private Rect getVideoRect(String identifier) {
        return mVideoRectMap.get(identifier);
    }

    private String buildViewTag(String identifier, int left, int top) {
        // E.g. identifier "u1" at left 120, top 300 gives "u1_120_300".
        return identifier + "_" + left + "_" + top;
    }

    private void exitFullScreen() {
        AVLogUtils.d(TAG, "exitFullScreenMode 退出全屏显示");
        // The flag and identifier are cleared before relaying out, so updateViewOnMembersNotify
        // lays out the normal strip instead of the full-screen view.
        setFullScreen(false);
        mFullScreenIdentifier = null;
        updateViewOnMembersNotify();
        showTopAndBottomBars();
    }

    public void updateViewOnMembersNotify() {
        // In video mode the show list is refreshed against the presenter and re-laid out, or the
        // screen falls back to audio mode if no video member remains; otherwise the list is
        // emptied and only the grid is refreshed.
        boolean isMeInVideoMode = (mPresenter.getCallType() == 2);
        AVLogUtils.d(TAG, "updateViewOnMembersInfoNotify isVideoMode = " + isMeInVideoMode);
        if (isMeInVideoMode) {
            AVLogUtils.d("avdebug", "before mshowlist" + mVideoShowList.size());
            refreshVideoShowListAfterCallBack();
            AVLogUtils.d("avdebug", "after mshowlist" + mVideoShowList.size());
            if (mVideoShowList.size() == 0) {
                AVLogUtils.i(TAG, "mVideoShowList.size = 0, switch to AVMODE_AUDIO。");
                // 没有视频成员，则切换为AudioMode。
                switchToAudioMode();
            } else {
                layoutVideoShowList();
            }
        } else {
            mVideoShowList.clear();
            mMembersGridView.setMembers(mPresenter.getMembers());
        }
    }

    private void layoutVideoShowList() {
        // Computed once; later calls reuse it even if the show area has since changed.
        if (mVideoRect == null) {
            mVideoRect = computeVideoRect();
        }

        int newVideoShowSize = mVideoShowList.size();
        if (newVideoShowSize <= 0) {
            AVLogUtils.d(TAG, "Not show VideoShowList,newVideoShowSize= " + newVideoShowSize);
            return;
        }

        // Tiles are centered in the strip; e.g. strip 0..1080, tile width 270, three members:
        // total 810, padding (1080-810)/2 = 135, lefts 135, 405, 675, rights 405, 675, 945.
        final int allLength = mVideoWidth * newVideoShowSize;
        int videoLeftNoPadding = (mVideoRect.right - mVideoRect.left - allLength) / 2;
        int videoLeft = mVideoRect.left + videoLeftNoPadding;
        List<FSAVVideoViewParam> allVideoViewParams = new ArrayList<FSAVVideoViewParam>();
        List<String> finalKeyList = new ArrayList<String>();
        for (int i = 0; i < newVideoShowSize; i++) {
            FSAVMemberInfo exMemberInfo = mVideoShowList.get(i);
            String identifier = exMemberInfo.getIdentifier();

            int videoRectLeft = videoLeft;
            int rectLeftOffset = mVideoWidth * i;
            videoRectLeft += rectLeftOffset;
            int videoRectRight = videoRectLeft + mVideoWidth;

            // The tag key is built the same way as in checkAndShowNoCameraImages, so overlays at
            // unchanged positions survive removeStaleVideoViews.
            String buildKey = buildViewTag(identifier, videoRectLeft, mVideoRect.top);
            finalKeyList.add(buildKey);

            Rect showRect = putVideoRect(identifier, videoRectLeft, mVideoRect.top, videoRectRight, mVideoRect.bottom);
            FSAVVideoViewParam videoViewParam = new FSAVVideoViewParam(identifier, showRect);
            allVideoViewParams.add(videoViewParam);
        }

        // Stale overlays go before the presenter redraws; the placeholder check is then
        // rescheduled 250 ms later, replacing any pending one.
        removeStaleVideoViews(finalKeyList);
        AVLogUtils.d(TAG, "showMultiVideoView allVideoViewParams = " + allVideoViewParams);
        mPresenter.updateVideoViews(allVideoViewParams);

        if (mHandler.hasMessages(10012)) {
            mHandler.removeMessages(10012);
        }
        mHandler.sendEmptyMessageDelayed(10012, 250);
    }

    private Rect computeVideoRect() {
        int[] location = new int[2];
        mVideoShowArea.getLocationOnScreen(location);
        int vLeft = location[0];
        int vTop = location[1];
        int width = mVideoShowArea.getMeasuredWidth();
        int height = mVideoShowArea.getMeasuredHeight();
        // 宽为区域宽度的1/4，高为宽的4/3，超出区域高度时按高度计算。
        mVideoWidth = width / 4;
        mVideoHeight = mVideoWidth * 4 / 3;
        if (mVideoHeight > height) {
            mVideoHeight = height;
            mVideoWidth = mVideoHeight * 3 / 4;
        }
        int heightNoPadding = (height - mVideoHeight) / 2;
        int top = vTop + heightNoPadding;
        int bottom = top + mVideoHeight;
        // The rectangle spans the full area width but only one tile's height, vertically centered.
        Rect videoRect = new Rect(vLeft, top, vLeft + width, bottom);
        AVLogUtils.i(TAG, "videoRect= " + videoRect);
        return videoRect;
    }

    /**
     * 将满足要求的成员加入到视频展示列表中。
     *
     * @return 返回是否成功。
     */
    private boolean addMemberToVideoShowList(FSAVMemberInfo newExAVMemberInfo) {
        AVLogUtils.d(TAG, "addNewMemberToVideoShowList newExAVMemberInfo = " + newExAVMemberInfo);
        // 1.判断是否有video。
        if (!newExAVMemberInfo.isCameraEnabled()) {
            AVLogUtils.w(TAG, "newExAVMemberInfo no video,not show.");
            return false;
        }

        List<FSAVMemberInfo> finalVideoShowList = mVideoShowList;
        // 2.判断是否在视频列表mVideoShowList中。

        if (finalVideoShowList.contains(newExAVMemberInfo)) {
            AVLogUtils.d(TAG, "mVideoShowList exist this newExAVMemberInfo, not add again.");
            return false;
        }

        // 3. 满足条件，加入到视频显示列表中。
        int realNum = findMaxVideoOrder(finalVideoShowList);

        int newVideoOrder = realNum + 1;
        newExAVMemberInfo.setOrder(newVideoOrder);
        finalVideoShowList.add(0, newExAVMemberInfo);
        moveMemberToFirst(finalVideoShowList, CommonUtils.getMyUserId());

        FSAVMemberInfo exMemberInfo = null;
        // Past four entries the last position is evicted: its order drops to 0, its rectangle is
        // removed, all overlays are cleared and its video is closed.
        if (finalVideoShowList.size() > 4) {
            exMemberInfo = finalVideoShowList.remove(finalVideoShowList.size() - 1);
            exMemberInfo.setOrder(0);
            List<String> allIdentifiers = new ArrayList<String>();
            allIdentifiers.add(exMemberInfo.getIdentifier());
            removeVideoRects(allIdentifiers);
            clearVideoViews();
            mPresenter.closeVideoViews(allIdentifiers);
        }

        // The sort runs last, so the final positions follow the order values, highest first; e.g.
        // orders 3,2,1 plus a new member with order 4 end as 4,3,2,1 and the record becomes max(3,
        // 4) = 4.
        sortVideoMembers(finalVideoShowList);

        mMemberCountRecord = realNum;
        if (mMemberCountRecord < mVideoShowList.size()) {
            mMemberCountRecord = mVideoShowList.size();
        }
        return true;
    }

    /**
     * 按照优先级进行降序排序。
     */
    public void sortVideoMembers(List<FSAVMemberInfo> videoShowMembers) {
        // The comparator subtracts orders for a descending sort; Collections.sort is stable, so
        // equal orders keep their current relative positions.
        Collections.sort(videoShowMembers, new Comparator<FSAVMemberInfo>() {

            @Override
            public int compare(FSAVMemberInfo lhs, FSAVMemberInfo rhs) {
                return compareByOrder(lhs, rhs);
            }

            public int compareByOrder(FSAVMemberInfo lhs, FSAVMemberInfo rhs) {
                return rhs.getOrder() - lhs.getOrder();
            }
        });
    }

    private int findMaxVideoOrder(List<FSAVMemberInfo> videoShowList) {
        // Starts at 0, so an empty list or one with only non-positive orders returns 0.
        int num = 0;
        for (FSAVMemberInfo exMemberInfo : videoShowList) {
            int order = exMemberInfo.getOrder();
            if (num < order) {
                num = order;
            }
        }
        return num;
    }

    /**
     * 检测视频列表。
     */
    private void checkVideoShowListOnVideoMode() {
        AVLogUtils.d(TAG, "checkVideoShowListOnVideoMode mCurrentMode = " + mPresenter.getCallType());
        List<FSAVMemberInfo> allMembers = mPresenter.getMembers();
        List<FSAVMemberInfo> finalVideoShowList = mVideoShowList;
        // 开启video的成员不足4人时，从剩余的所有成员中选择有视频的成员加入视频显示列表。
        if (finalVideoShowList.size() < 4) {
            int realOrder = findMaxVideoOrder(finalVideoShowList);
            for (FSAVMemberInfo newExMember : allMembers) {
                if (!newExMember.isCameraEnabled()) {
                    continue;
                }
                if (finalVideoShowList.size() < 4 && !finalVideoShowList.contains(newExMember)) {
                    realOrder++;
                    newExMember.setOrder(realOrder);
                    finalVideoShowList.add(0, newExMember);
                    AVLogUtils.d(TAG, "add newExMember to VideoShowList, " + newExMember.getIdentifier());
                }
                if (finalVideoShowList.size() < 4) {
                    continue;
                }
                // 该视频列表已满足条件，直接退出。
                break;
            }
        } else {
            AVLogUtils.d(TAG, "not check ,mVideoShowList size is 4.");
        }
    }

    public void refreshVideoShowListAfterCallBack() {
        AVLogUtils.d(TAG, "refreshVideoShowListAfterCallBack mCurrentMode = " + mPresenter.getCallType());
        List<FSAVMemberInfo> allMemberInfos = mPresenter.getMembers();
        Iterator<FSAVMemberInfo> videoShowListIterator = mVideoShowList.iterator();

        List<FSAVMemberInfo> sortFSAVMembers = new ArrayList<FSAVMemberInfo>();
        List<String> allNeedClosedIdentifier = new ArrayList<String>();
        // Each shown member is checked against the presenter's current info: gone members are
        // removed, members whose camera is off are removed with their order reset to 0, and the
        // rest are collected in sortFSAVMembers.
        while (videoShowListIterator.hasNext()) {
            FSAVMemberInfo oldExAVMemberInfo = videoShowListIterator.next();
            String identifier = oldExAVMemberInfo.getIdentifier();
            FSAVMemberInfo newExAVMemberInfo = mPresenter.getMemberInfo(identifier);
            // 1.判断成员是否已经不在，如果不在了。
            if (newExAVMemberInfo == null) {
                videoShowListIterator.remove();
                allNeedClosedIdentifier.add(identifier);
            } else {
                sortFSAVMembers.add(newExAVMemberInfo);
                if (!newExAVMemberInfo.isCameraEnabled()) {
                    // 删掉该成员的video显示。
                    videoShowListIterator.remove();
                    AVLogUtils.d(TAG, "this member no video, identifier = " + identifier);
                    newExAVMemberInfo.setOrder(0);
                    allNeedClosedIdentifier.add(identifier);
                }
            }
        }
        // Closing is batched into one presenter call after the scan, together with dropping the
        // rectangles and clearing every overlay.
        if (allNeedClosedIdentifier.size() > 0) {
            AVLogUtils.d(TAG, "closeMultiVideoView allNeedClosedIdentifier= " + allNeedClosedIdentifier);
            removeVideoRects(allNeedClosedIdentifier);
            clearVideoViews();
            mPresenter.closeVideoViews(allNeedClosedIdentifier);
        }
        // Freed slots are refilled from all members before the own member is checked.
        checkVideoShowListOnVideoMode();

        moveMemberToFirst(sortFSAVMembers, CommonUtils.getMyUserId());
        FSAVMemberInfo finalNewMyself = findMyself(sortFSAVMembers);
        // The own member is added through addMemberToVideoShowList only if it was not among the
        // previously shown members and now has camera on; the duplicate check there stops a second
        // copy if the refill already added it.
        if (finalNewMyself == null) {// 不在视频列表中，判断是否需要加入进去。
            finalNewMyself = findMyself(allMemberInfos);
            if (finalNewMyself != null && finalNewMyself.isCameraEnabled()) {
                AVLogUtils.i(TAG, "VideoShowList no myself but  AllMemberList has myself, add myself to first.");
                addMemberToVideoShowList(finalNewMyself);
            }
        }

    }

    public FSAVMemberInfo findMyself(List<FSAVMemberInfo> exMemberInfos) {
        FSAVMemberInfo myselfExAVMemberInfo = null;
        // The own identifier is built from the enterprise account and the own user id, the same
        // creator that makes member identifiers.
        String myselfIdentifier = FSAVCommunicationParam.FSAVIdentifierCreator.create(CommonUtils.getEnterpriseAccount(), CommonUtils.getMyUserId());
        myselfExAVMemberInfo = findMemberByIdentifier(exMemberInfos, myselfIdentifier);
        return myselfExAVMemberInfo;
    }

    public FSAVMemberInfo findMemberByIdentifier(List<FSAVMemberInfo> exMemberInfos, String identifier) {
        // Returns null for an empty identifier, a null or empty list, or no match.
        if (TextUtils.isEmpty(identifier) || exMemberInfos == null || exMemberInfos.size() == 0) {
            return null;
        }

        for (FSAVMemberInfo exMemberInfo : exMemberInfos) {
            if (identifier.equals(exMemberInfo.getIdentifier())) {
                return exMemberInfo;
            }
        }

        return null;
    }

    private void closeAllVideoShow() {
        AVLogUtils.d(TAG, "closeAllVideoShow");
        // Only the videos close; mVideoShowList itself is left as it is and is rebuilt by
        // prepareVideoShowList or emptied by updateViewOnMembersNotify.
        List<String> allIdentifier = new ArrayList<String>();
        for (FSAVMemberInfo exMemberInfo : mVideoShowList) {
            allIdentifier.add(exMemberInfo.getIdentifier());
        }
        AVLogUtils.d(TAG, "closeMultiVideoView allIdentifier = " + allIdentifier);
        removeVideoRects(allIdentifier);
        clearVideoViews();
        mPresenter.closeVideoViews(allIdentifier);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fav_mode_switch:
                // The view is disabled for 1 second to absorb repeated taps; the mode switch
                // itself runs at once.
                v.setClickable(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        v.setClickable(true);
                    }
                }, 1000);

                onSwitchModeClick();
                break;
            case R.id.fav_topbar_left:
                FSAVStatHelper.getInstance().onZoomClick();
                onZoomClick();
                break;
            case R.id.fav_topbar_right:
                onAddMembersClick();
                break;
            case R.id.fav_bottombar_mute:
                onMuteClick(v, 1);
                break;
            case R.id.fav_bottombar_handfree:
                onHandFreeClick(v);
                break;
            case R.id.fav_bottombar_switchcamera:
                // The button is locked for 1 second and the actual switch is posted 200 ms later
                // through the handler.
                mSwitchCameraButton.setClickable(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwitchCameraButton.setClickable(true);
                    }
                }, 1000);
                onSwitchCameraClick();
                break;
            case R.id.fav_bottombar_camera:
                // The camera button is locked for 1.5 seconds after each press.
                v.setClickable(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                    }
                }, 1500);
                // Selected means the camera is on: closing is never gated and the toggle is posted
                // 250 ms later, replacing any pending one.
                if (v.isSelected()) {
                    boolean boolea = SharedPreferencesUtils.getInstance(HostInterfaceManager.getHostInterface().getApp()).getBoolean("is_record",false);
                    AVLogUtils.d(TAG, "----isRecord=" + boolea);
                    if (mHandler.hasMessages(100013)) {
                        mHandler.removeMessages(100013);
                    }
                    mHandler.sendEmptyMessageDelayed(100013, 250);
                    break;
                }
                // Opening is refused when the net type is 3 (a poor-network toast) or when four
                // members already have video (a limit dialog); with APN type 2 a mobile-network
                // dialog asks first and posts the toggle on confirm, otherwise the toggle is
                // posted after 250 ms.
                if (3 == FSNetUtils.getInstance().getNetType()) {
                    com.mibetra.fs.common_utils.ToastUtils.show("您的网络环境不佳，无法开启视频通话");
                } else if (mVideoMemberCount >= 4) {
                    AVDailogUtils.showVideoLimitDialog(getActivity());
                } else {
                    if (2 == FSNetUtils.getAPNType()) {
                        AVDailogUtils.showMobileNetworkDialog(getActivity(), mHandler, 10007, 10006);
                    } else {
                        if (mHandler.hasMessages(100013)) {
                            mHandler.removeMessages(100013);
                        }
                        mHandler.sendEmptyMessageDelayed(100013, 250);
                    }
                }
                break;
            case R.id.fav_bottombar_hangup:

                // Disabled at once so a second tap cannot end the call twice.
                mHangupButton.setEnabled(false);
                onHangupClick();
                break;
            case R.id.fav_bottombar_manage:
                // The tick is started and ended immediately, recording the click as an event.
                StatEvent.ueEvent(new String[]{"AV_multi_mgn_click"}).startTick();
                StatEvent.ueEvent(new String[]{"AV_multi_mgn_click"}).endTick();
                FSAVStatHelper.getInstance().onManageClick();
                AVViewUtils.gotoAdminView(getActivity());
                break;
            default:
                break;
        }
    }

    private void onAddMembersClick() {
        FSAVStatHelper.getInstance().onAddMemberClick();
        AVLogUtils.d(TAG, "btnClickAddNewMembers");
        mPresenter.pickMembers();
        // The flag keeps onStop from forcing hand-free and showing the float window while the
        // picker is open; onStart clears it.
        mAddMembersClicked = true;
    }

    @Override
    public void showVideoView() {
        // The video count is refreshed first so the hint set in onMembersInfoNotify shows the new
        // number.
        countVideoMembers();
        onMembersInfoNotify();
        mMembersGridView.setMembers(mPresenter.getMembers());
    }

    private void countVideoMembers() {
        mVideoMemberCount = 0;
        // A null presenter or member list leaves the count at 0.
        if (mPresenter != null && mPresenter.getMembers() != null) {
            for (FSAVMemberInfo exMemberInfo : mPresenter.getMembers()) {
                if (exMemberInfo.isCameraEnabled()) {
                    mVideoMemberCount += 1;
                }
            }
        }
    }

    public void onMembersInfoNotify() {
        // In full screen only one case is handled: if the full-screen member's camera went off,
        // full screen ends and the strip is laid out again; a member missing from the list keeps
        // full screen.
        if (isFullScreen()) {
            List<FSAVMemberInfo> allMemberInfos = mPresenter.getMembers();
            FSAVMemberInfo fullScreenMemberInfo = findMemberByIdentifier(allMemberInfos, mFullScreenIdentifier);
            if (fullScreenMemberInfo != null && !fullScreenMemberInfo.isCameraEnabled()) {
                AVLogUtils.d(TAG, "No video, exit fullscreen mode, fullScreenMemberInfo = " + fullScreenMemberInfo);
                mFullScreenIdentifier = null;
                setFullScreen(false);
                updateViewOnMembersNotify();
                showTopAndBottomBars();
            }
        } else {
            boolean isMeInVideoMode = (mPresenter.getCallType() == 2);
            if (isMeInVideoMode) {
                refreshVideoShowListAfterCallBack();
                if (mVideoShowList.size() != 0) {
                    layoutVideoShowList();
                } else {
                    switchToAudioMode();
                }

            } else {
                mVideoShowList.clear();
                mMembersGridView.setMembers(mPresenter.getMembers());
            }
            updateVideoModeHint();
        }
        // In call type 2 with the device camera on, hand-free is turned on if off; setHandFree
        // still refuses it while a headset is on.
        if (mPresenter.getCallType() == 2) {
            if (mPresenter.getCallDevice().isCameraEnabled()) {
                if (!mPresenter.getCallDevice().isHandfreeEnabled()) {
                    AVLogUtils.i(TAG, "current is in AVMODE_VIDEO, open handfree.");
                    setHandFree(true);
                }
            }
        }

        FSAVMemberInfo exMemberInfo = findMyself(mPresenter.getMembers());
        // If the own member reports no camera while the camera button is still selected, only the
        // button is unselected; no device call is made.
        if (exMemberInfo != null && !exMemberInfo.isCameraEnabled() && mCameraButton.isSelected()) {
            AVLogUtils.i(TAG, "Me have no Video but mVideoBtn.isSelected=true, changing isSelected = false.");
            mCameraButton.setSelected(false);
        }

    }

    @Override
    public void showManageButton(boolean enable) {
        // The container is shown either way; the button inside is GONE rather than hidden when not
        // enabled.
        mManagerContainer.setVisibility(View.VISIBLE);
        mManageButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCallConnected() {
        AVLogUtils.d(TAG, "onAnotherEnterRoom");
        // The float window gets the call start time so its timer matches the call.
        mFloatWindowManager.setStartTime(mPresenter.getCallStartTime());
        mNetStateImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissFloatWindow() {
        mFloatWindowManager.dismissFloatWindow();
    }

    @Override
    public void showNetworkQuality(int score) {
        // Score 1 and 2 get their own icons; every other score, including 0, shows the third icon.
        if (score == 1) {
            mNetStateImage.setImageResource(R.drawable.fav_avcall_net_state_1);
        } else if (score == 2) {
            mNetStateImage.setImageResource(R.drawable.fav_avcall_net_state_2);
        } else {
            mNetStateImage.setImageResource(R.drawable.fav_avcall_net_state_3);
        }
    }

    @Override
    public void setMuteButtonSelected(boolean selected) {
        // Toggles mute only when the mute selection differs from selected. After the call the
        // mute button's selected state equals selected. Operate position 6 marks this path, as
        // opposed to 1 for a button press.
        if (mMuteButton.isSelected() && !selected || !mMuteButton.isSelected() && selected) {
            onMuteClick(mMuteButton, 6);
        }
    }

    private void onZoomClick() {
        // The preference defaults to true, so the tip dialog shows until the user confirms it
        // once; cancelling with back leaves the preference set and the screen in front.
        if (SharedPreferencesUtils.getInstance(HostInterfaceManager.getHostInterface().getApp()).getBoolean("is_first_min_conversion", true)) {
            mTipDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setCancelable(true).setTitle("")
                    .setMessage("聊天窗口最小化后，声音将通过扬声器播放").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mTipDialog != null) {
                                mTipDialog.dismiss();
                                mTipDialog = null;
                                SharedPreferencesUtils.getInstance(HostInterfaceManager.getHostInterface().getApp()).putBoolean("is_first_min_conversion", false);
                                AVLogUtils.d(TAG, "zoomVideo Show BtnClick");
                                CommonUtils.moveCurrentTaskToBack(getActivity());
                            }
                        }
                    }).create();
            mTipDialog.show();
        } else {
            AVLogUtils.d(TAG, "zoomVideo Show BtnClick");
            CommonUtils.moveCurrentTaskToBack(getActivity());
        }
    }

    private void onMuteClick(View v, int operatePos) {
        AVLogUtils.d(TAG, "btnClickMute");
        // The target state is the opposite of the button's selection; the button flips whatever
        // the presenter returns, and only the statistics record success.
        boolean micMuteOnIsSelected = !v.isSelected();
        boolean success = mPresenter.trySetMicState(micMuteOnIsSelected, operatePos);
        if (micMuteOnIsSelected) {
            FSAVStatHelper.getInstance().onMuteResult(success);
        } else {
            FSAVStatHelper.getInstance().onUnmuteResult(success);
        }
        v.setSelected(micMuteOnIsSelected);
        // The grid is refreshed so members' mute states redraw.
        mMembersGridView.setMembers(mPresenter.getMembers());
    }

    private void onHandFreeClick(View v) {
        boolean switchHandFree = !v.isSelected();
        AVLogUtils.d(TAG, "handfree BtnClick switchHandFree = " + switchHandFree);
        setHandFree(switchHandFree);
    }

    private void setHandFree(boolean switchHandFree) {
        // With a headset plugged in, any request becomes off and the presenter is not called at
        // all; only the button selection changes.
        if (mHeadsetOn) {
            AVLogUtils.d(TAG, "mIsHeadSetOn is true, disable HandFree, set switchHandFree = false.");
            switchHandFree = false;
        }
        mHandFreeButton.setSelected(switchHandFree);
        if (!mHeadsetOn) {
            mPresenter.switchHandFree(switchHandFree, new IHandFreeCallback() {
                @Override
                public void onOutputModeChanged(int nOutputMod) {
                    // This callback re-enables the button that turnOnAudioAfterDelay made unclickable.
                    mHandFreeButton.setClickable(true);
                    if (nOutputMod != 0 && nOutputMod != 1) {
                        AVLogUtils.d(TAG, "other hand free status : " + nOutputMod);
                    }
                }
            });
        }
    }

    private void onCameraClick(final View v) {
        // The permission check uses the target state; on failure a toast shows and nothing is
        // changed.
        boolean diff = mPresenter.getCallDevice().checkCameraPermission(!v.isSelected());
        if (!diff) {
            com.mibetra.fs.common_utils.ToastUtils.show("摄像头无法打开，请尝试在设置页面开启权限", Toast.LENGTH_SHORT);
            return;
        }
        final boolean openCamera = !v.isSelected();
        AVLogUtils.d(TAG, "openCamera BtnClick mMyCameraIsOpen = " + openCamera);
        // The button flips before the device call; while the camera is on, hand-free is hidden and
        // switch-camera is shown and locked for 1 second.
        v.setSelected(openCamera);
        mHandFreeButton.setVisibility(openCamera ? View.INVISIBLE : View.VISIBLE);
        mSwitchCameraButton.setVisibility(openCamera ? View.VISIBLE : View.INVISIBLE);
        mSwitchCameraButton.setClickable(false);
        mSwitchCameraButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwitchCameraButton.setClickable(true);

            }
        }, 1000);
        if (openCamera) {
            // 如果原模式为Audio，改成Video模式显示。
            if (mPresenter.getCallType() != 2) {
                switchToVideoMode();
                updateVideoModeHint();
            }

        } else {
            // 关闭摄像头时改成Audio模式显示。
            switchToAudioMode();
        }

        mPresenter.enableCamera(openCamera, new FSAVCommunicationStatusListener.OnEnableCameraListener() {
            @Override
            public void onEnableCameraFailed() {
                boolean isOpenCamera = mPresenter.getCallDevice().isCameraEnabled();
                AVLogUtils.w(TAG, "onFailed openCameraBtnClick isOpen = " + isOpenCamera);
                // On failure the method runs again on the camera button to flip it back, which
                // repeats the permission check, the mode switch and another enable request.
                onCameraClick(mCameraButton);
                if (openCamera) {
                    FSAVStatHelper.getInstance().onOpenCameraResult(false);
                } else {
                    FSAVStatHelper.getInstance().onCloseCameraResult(false);
                }
            }

            @Override
            public void onEnableCameraSuccess() {
                boolean isOpenCamera = mPresenter.getCallDevice().isCameraEnabled();
                AVLogUtils.d(TAG, "onSuccess openCameraBtnClick isOpen = " + isOpenCamera);
                // On success the button follows the device's actual camera state.
                v.setSelected(isOpenCamera);
                if (openCamera) {
                    FSAVStatHelper.getInstance().onOpenCameraResult(true);
                } else {
                    FSAVStatHelper.getInstance().onCloseCameraResult(true);
                }
            }
        });
    }

    private void onHangupClick() {
        AVLogUtils.d(TAG, "hangup BtnClick");
        // endCall shows the hint and schedules hangUp; the controls are then made unclickable so
        // no further action races with the hang-up.
        endCall("通话结束");
        FSAVStatHelper.getInstance().onHangupClick();

        mMuteButton.setClickable(false);
        mHandFreeButton.setClickable(false);
        mCameraButton.setClickable(false);
        mSwitchCameraButton.setClickable(false);
        mManagerContainer.setClickable(false);
        // When the keyguard is locked, the session's message page is opened for the presenter's
        // session id.
        if (CommonUtils.isKeyguardLocked((Context) getActivity())) {
            mPresenter.getAvContext().getAVGoPage().go2SessionMsgActivity(getActivity(), MsgDataController.getInstace(getActivity()).getSessionBySessionID(mPresenter.getSessionId()));
        }
    }

    private void onSwitchCameraClick() {
        AVLogUtils.d(TAG, "switchCamera BtnClick");
        // Any pending switch is replaced, so a burst of presses causes one switch 200 ms after the
        // last.
        if (mHandler.hasMessages(10003)) {
            mHandler.removeMessages(10003);
        }
        mHandler.sendEmptyMessageDelayed(10003, 200);
    }

    private void onSwitchModeClick() {
        // The target is the opposite of the current call type: 2 goes to 1, anything else goes to
        // 2.
        int tempMode = (mPresenter.getCallType() == 2) ? 1 : 2;
        AVLogUtils.d(TAG, "switchVideoMode BtnClick tempMode = " + tempMode);
        if (tempMode == 2) {
            // On APN type 2 entering video waits for the dialog's confirm message; the statistic
            // is recorded before the user answers.
            if (2 == FSNetUtils.getAPNType()) {
                AVDailogUtils.showMobileNetworkDialog(getActivity(), mHandler, 10008, 10006);
            } else {
                switchToVideoMode();
            }
            FSAVStatHelper.getInstance().onSwitchToVideoMode();
        } else {
            FSAVStatHelper.getInstance().onSwitchToAudioMode();
            switchToAudioMode();
        }

        // The hint refreshes at once; while the dialog is pending the call type is unchanged, so
        // it keeps its old text.
        updateVideoModeHint();
    }

    @Override
    public void showRejected() {
        endCall("通话已取消");
    }

    @Override
    public void onConfirmMobileNetwork() {

        // Confirming the mobile-network prompt here turns the own camera off if on and leaves
        // video mode if in it.
        if (mCameraButton.isSelected()) {
            onCameraClick(mCameraButton);
        }

        if (mPresenter.getCallType() == 2) {
            switchToAudioMode();
        }
    }

    private void handleSwitchCamera() {
        AVLogUtils.d(TAG, "handle SwitchCamera");
        // The outcome only feeds statistics; no view changes on either result.
        mPresenter.getCallDevice().switchCamera(new FSAVCommunicationStatusListener.OnSwitchCameraListener() {

            @Override
            public void onSwitchCameraFailed() {
                AVLogUtils.d(TAG, "onFailed switchCamera BtnClick");
                FSAVStatHelper.getInstance().onSwitchCameraResult(false);
            }

            @Override
            public void onSwitchCameraSuccess() {
                AVLogUtils.d(TAG, "onSuccess switchCamera BtnClick");
                FSAVStatHelper.getInstance().onSwitchCameraResult(true);
            }
        });
    }

    private void endCall(String hint) {
        // The call state is set to 0 and the sound effect stops before the toast shows.
        mPresenter.setCallState(0);

        AudioEffectUtils.stopEffect();
        com.mibetra.fs.common_utils.ToastUtils.show(hint);

        // 延迟1.5秒后关闭。
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.hangUp(false);
            }
        }, 1500);
    }


    @Override
    public void onStart() {
        super.onStart();

        if (mPresenter != null) {
            mPresenter.onStart();
        }
        // Coming back to the screen ends any picker or admin-room visit, so both flags reset and
        // the float window is dismissed.
        mOpeningAdminRoom = false;
        mAddMembersClicked = false;
        mFloatWindowManager.dismissFloatWindow();
    }

    @Override
    public boolean isScreenResumed() {
        return mResumed;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The mute button is selected exactly when the own member's IsSilent is 0; getMemberAt
        // must return a member for the own user id.
        mMuteButton.setSelected(mPresenter.getMemberAt(CommonUtils.getMyUserId()).getMemberResult().IsSilent == 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenter != null) {
            mPresenter.onResume();
        }
        mResumed = true;
        AVLogUtils.d(TAG, "onResume");
        // The wake lock held here is released in onPause.
        CommonUtils.acquireWakeLock((Context) getActivity());

        removeNotification();

        // The grid is refreshed on every resume, so the presenter must already be set.
        mMembersGridView.setMembers(mPresenter.getMembers());

        // When the call manager reports joined, the admin room screen opens and the flag stops
        // onStop from showing the float window for it.
        if (FSAVCallManager.getInstance().isJoined()) {
            mOpeningAdminRoom = true;
            startActivity(new Intent(getActivity(), AdminRoomManageActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        mResumed = false;
        AVLogUtils.d(TAG, "onPause");
        CommonUtils.releaseWakeLock();

        // Only a finishing screen deactivates the presenter; an ordinary pause keeps the call
        // going.
        if (mFinishing) {
            mPresenter.deactivate();

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AVLogUtils.d(TAG, "onstop");
        // 停止时退出全屏状态。
        if (isFullScreen()) {
            exitFullScreen();
        }

        // Leaving for the background, not for the picker or admin room, with a nonzero room id and
        // device hand-free off turns hand-free on, unless the button already shows it.
        if (!mAddMembersClicked && !mOpeningAdminRoom && !mPresenter.getCallDevice().isHandfreeEnabled()) {
            if (mPresenter.getRoomId() != 0) {
                AVLogUtils.d(TAG, "zoom to background running, open Handfree.");
                if (!mHandFreeButton.isSelected()) {
                    setHandFree(true);
                }
            }
        }

        // The float window shows for a live room (state not 0) unless the picker, admin room or
        // finish caused the stop; without overlay permission the permission is requested instead.
        if (!mAddMembersClicked && !mOpeningAdminRoom && !mFinishing) {
            if (mPresenter.getRoomState() != 0) {
                if (mFloatWindowManager.hasFloatWindowPermission()) {
                    mFloatWindowManager.showFloatWindow();
                    mFloatWindowManager.setStartTime(mPresenter.getCallStartTime());
                } else {
                    mFloatWindowManager.requestFloatWindowPermission();
                }
            }
        }

        // showNotification checks the room state and mFinishing itself before posting.
        showNotification();
        mPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message and runnable, including the delayed hangUp, layout and
        // audio steps, so none runs after destruction.
        mHandler.removeCallbacksAndMessages(null);

        CommonUtils.removeNotification();
        FSAVStatHelper.getInstance().recordMaxVideoCount(mMemberCountRecord);

        mFloatWindowManager.dismissFloatWindow();

        // A MULTIOUTDAIL_CLOSE broadcast is sent before the presenter's own onDestroy.
        getActivity().sendBroadcast(new Intent("MULTIOUTDAIL_CLOSE"));
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void setPresenter(AVMultiPresenter presenter) {
        // Must be called before onActivityCreated, which reads the presenter to set up the audio
        // buttons and show the initial state.
        mPresenter = presenter;
    }

    @Override
    public void showMessage(String message) {
        com.mibetra.fs.common_utils.ToastUtils.show(message);
    }

    @Override
    public void finishScreen() {
        // mFinishing suppresses the float window, the notification in showNotification, and, through onPause,
        // stops the timer.
        mFinishing = true;
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void removeNotification() {
        CommonUtils.removeNotification();
    }

    @Override
    public void showNotification() {
        // Room state 2 shows an in-meeting notification with the call's start time. Room state
        // 1 shows a calling notification, except for an accept presenter.
        if (mPresenter.getRoomState() == 2 && !mFinishing) {
            // The start time is passed along so the notification can show the elapsed call time;
            // the intent opens AVActivity.
            Intent intent = new Intent(getActivity(), AVActivity.class);
            intent.putExtra("key_talk_start_time", mPresenter.getCallStartTime());
            intent.putExtra("key_show_content", "正在电话会议中");
            intent.putExtra("key_noti_tick_text", "会通办公 电话会议中");
            CommonUtils.showNotification(intent);
        } else if (!(mPresenter instanceof AVMultiAcceptPresenter)//
                && mPresenter.getRoomState() == 1 && !mFinishing) {
            Intent intent = new Intent(getActivity(), AVActivity.class);
            intent.putExtra("key_show_content", "正在呼叫，等待对方接听");
            intent.putExtra("key_noti_tick_text", "会通办公 电话会议中");
            CommonUtils.showNotification(intent);
        }
    }

    /**
     * These five dialogs are created in bindViews only when the "is_record" preference is true, so
     * each may be null.
     */
    private RecordDialog mRecordDialog;
    private CloseRecordDialog mCloseRecordDialog;
    private LastFiveMinuteDialog mLastFiveMinuteDialog;
    private OverTimeDialog mOverTimeDialog;
    private StopTimeDialog mStopTimeDialog;
}
