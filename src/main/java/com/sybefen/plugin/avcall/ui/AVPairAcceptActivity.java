/*
 * Runs the in-call screen of a two-person audio/video call once the call is connected. onCreate
 * takes the shared IFSAVCommunicationer from the host, registers member, headset and network
 * observers, and starts a one-second talk-time timer and a ten-second upload timer. Member updates
 * flow into handleVideoModeChanged, which compares each side's old and new video flags to decide
 * which video views to show, whether video fills the screen, and which avatar to show. Bottom-bar
 * clicks, delayed UI hiding, tip fading and dialog answers all pass through mHandler's message
 * codes. onDestroy reports usage counters, removes the observers and cancels both timers.
 */
package com.sybefen.plugin.avcall.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.IContacts;
import com.mibetra.fs.pluginapi.avcall.beans.IncommingParam;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.msg.MsgDataController;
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
import com.sybefen.plugin.avcall.AVApp;
import com.sybefen.plugin.avcall.BaseActivity;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.utils.AVLogUtils;
import com.sybefen.plugin.avcall.utils.CommonUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AVPairAcceptActivity extends BaseActivity {
	private static final String TAG = AVPairAcceptActivity.class.getSimpleName();

	/**
	 * Period of the client-info upload in milliseconds: 10 * 1000 = 10000, so one upload every ten
	 * seconds.
	 */
	private static final int SCHEDULE_UPLOAD_PERIOD = 10 * 1000;	//定时上传时间间隔
	
	/**
	 * Message codes for mHandler. Each kind of delayed action has its own code, so removeMessages
	 * on one code cancels only that pending action.
	 */
	private static final int MSG_HIDE_TIP_AFTER_3s = 10001;
	private static final int MSG_UI_EXIT_DELAY = 10002;
	private static final int MSG_SWITCH_CAMERA = 10003;
	private static final int MSG_CLICK_CANCEL_ON_MOBILE = 10004;
	private static final int MSG_CLICK_CONTINUE_OPEN_CAMERA_ON_MOBILE = 10005;
	
	private static final int MSG_NETTYPE_CHANE_TO_MOBILE = 10006;
	private static final int MSG_CLICK_NO_NETTYPE_CHANE_TO_MOBILE = 10007;
	private static final int MSG_CLICK_YES_NETTYPE_CHANE_TO_MOBILE = 10008;
	
	private static final int MSG_SHOW_BIG_OR_SMALL_IMAGE = 10009;
	
	private FrameLayout mGLRootViewContainer = null;
	private View mTopBarView = null;
	private View mBottomBarLayout = null;

	private TextView mTopbarTimeView = null;
	private TextView mResultTipView = null;
	
	private Button mMuteBtn = null;
	private Button mHandFreeBtn = null;
	private Button mSwitchCameraBtn =null;
	
	private View mCenterPersonLayout = null;
	private View mRTPersonLayout = null;

	private IncommingParam mIncommingParam = null;
	
	private IFSAVCommunicationer mFAVCommunicationer = null;
	/**
	 * Set to 2 in onCreate and to 0 in showTipAndFinish. onStop, onMyselfExitRoomComplete and
	 * tryClearIfIdleState in onDestroy read it.
	 */
	private int mCurrentStatus = 0;		//标记当前所处的状态

	/**
	 * Baseline for change detection in onUpdateMembersInfo. Both start as freshly built infos and
	 * are overwritten by copy() at the end of each handleVideoModeChanged.
	 */
	private FSAVMemberInfo mOldMyMemberInfo = new FSAVMemberInfo();
	private FSAVMemberInfo mOldAnotherMemberInfo = new FSAVMemberInfo();

	private int mMyEmployeeId;
	/**
	 * The other party's employee id, derived in onCreate from whichever of sender and receiver is
	 * not this user.
	 */
	private int mAnotherPersonId;

	/**
	 * Screen-sized rectangle built in initData, used as the bounds for whichever video is shown
	 * full screen.
	 */
	private Rect mFullSreenRect = null;
	private boolean mIsFullScreenShow = false;
	private boolean mMyCameraIsOpen = false;
	/**
	 * Reads and writes of mIsFullScreenShow both go through this lock in isShowVideoFullScreen and
	 * setShowVideoFullScreen.
	 */
	private Object mLockShow = new Object();

	//计算开始讲话的时间
	private long mTalkStartTime = 0;
	private Timer mTalkTimer = new Timer("AVPair_timer");
	/**
	 * Runs on the Timer's own thread, so it posts the text update through runOnUiThread, because
	 * views may only be changed on the UI thread.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			AVPairAcceptActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String talkTimeString = CommonUtils.getTalkTimeString(mTalkStartTime);
					mTopbarTimeView.setText(talkTimeString);
				}
			});
		}
	};
	
	//定时上传
	private Timer mUploadTimer = new Timer("AVPair_upload_timer");
	/**
	 * Also runs on the timer thread. It reads the current room id on every run, so each upload
	 * uses whatever room the call manager holds at that moment.
	 */
	private TimerTask mUploadTimerTask = new TimerTask() {
		
		@Override
		public void run() {
			long mRoomId = HostInterfaceManager.getAVContext().getAVCallManager().getRoomId();
			
			AVUploadClientInfoUtil.uploadClientInfo(AVApp.versionName, 
					true, 
					mRoomId,
					null);
			Log.e(TAG, "AVCall pair upload!");
		}
	};
	/**
	 * Usage counters. The click handlers and listeners increment them, and onDestroy reports them
	 * through FSAVStatUtils.
	 */
	private int mMinimizeTimes = 0;
	private int mMaximumVideoViewTimes = 0;
	protected int mMuteOpenTimes = 0;
	protected int mMuteCloseTimes = 0;
	protected int mHandfreeOpenTimes = 0;
	protected int mHandfreeCloseTimes = 0;
	/**
	 * True until the headset observer's first notify. The first notify only reconciles the initial
	 * state and shows no tip.
	 */
	private boolean mFirst = true;
	/**
	 * Setup order matters here. The communicationer must exist before anything else, views are
	 * found in initView before mMuteBtn and updateHandfreeState use them, and the observers are
	 * added only after that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AVLogUtils.d(TAG, "onCreate");

		setContentView(R.layout.fav_activity_pair_callon_layout);

		// Lets the call screen appear over a locked keyguard.
		CommonUtils.unlockScreenIfIsKeyguardLocked(this);

		mFAVCommunicationer = (IFSAVCommunicationer) HostInterfaceManager.getAVContext().getAVCallManager().getCommunicationer();
		AVLogUtils.d(TAG, "mFAVCommunicationer = " + mFAVCommunicationer);
		// With no communicationer the activity finishes without caching itself, registering
		// observers or starting timers.
		if(mFAVCommunicationer == null) {
			//一般不会进入这个逻辑，进入了肯定是异常状态，直接finish掉
			AVLogUtils.d(TAG, "exception state, just finish it.");
			finish();
		}else {
			//缓存当前Activity
			HostInterfaceManager.getAVContext().getAVCallManager().cacheAVActivity(this);
			
			//缓存当前Activity的ComponentName
			HostInterfaceManager.getAVContext().getAVCallManager().cacheAVComponentName(new ComponentName(this, AVPairAcceptActivity.class));
			
			mFAVCommunicationer.setMembersInfoObserver(mOnMembersInfoObserver);
			mTalkStartTime = System.currentTimeMillis();
			// There is no null check after this cast, so the launching intent must carry a
			// serializable IncommingParam under this key.
			mIncommingParam = (IncommingParam) getIntent().getSerializableExtra("key_av_incomming_param");
			AVLogUtils.d(TAG, "mIncommingParam = " + mIncommingParam);
			mMyEmployeeId = CommonUtils.getEmployeeId();
			// Example: if this user is the sender with id 7 and the receiver is 9, then
			// mAnotherPersonId becomes 9. If this user is 9, it becomes the sender's 7.
			if(mMyEmployeeId == mIncommingParam.getSenderId()) {
				mAnotherPersonId = mIncommingParam.getReceiverId();
			}else {
				mAnotherPersonId = mIncommingParam.getSenderId();
			}

			mCurrentStatus = 2;
			initView();
			initData();

			//开始监听网络的变化
			FSNetMonitor.getInstance().addObserver(mNetWorkChangedObserver);
			FSHeadsetMonitor.getInstance().addObserver(mHeadsetObserver);
			// The mic starts enabled, and the mute button is left unselected to match, since
			// btnClickMute reads the selected state as the current mute flag.
			mFAVCommunicationer.enableMic(true);
			mMuteBtn.setSelected(false);
			// The call starts on the earpiece. updateHandfreeState(false) also leaves the speaker
			// button unselected.
			updateHandfreeState(false);
			
			// Waits 200 ms before showing the tip. The tip stays 5000 ms when this user was the
			// sender and 8000 ms with the longer text otherwise.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean isSenderId = mMyEmployeeId == mIncommingParam.getSenderId();
					showTipView(isSenderId ? "请使用听筒接听" : "已切到语音通话，请使用听筒接听", isSenderId ? 5000 : 8000);
				}
			}, 200);

			if(HostInterfaceManager.getAVNotification().isShowAVNotification()) {
				HostInterfaceManager.getAVNotification().removeNotification(this);
			}
			
			// A delay of 0 means the first upload runs right away, then every
			// SCHEDULE_UPLOAD_PERIOD (10000 ms).
			mUploadTimer.schedule(mUploadTimerTask, 0, SCHEDULE_UPLOAD_PERIOD);
		}
	}

	private void initView(){
		int glVideoBgResId = HostInterfaceManager.getHostInterface().getAVVideoBgResId();
		mGLRootViewContainer = (FrameLayout) findViewById(R.id.video_rootview_layout);
		// Hands the container to the communicationer, which places member video views inside it.
		mFAVCommunicationer.setVideoContainer(mGLRootViewContainer, glVideoBgResId);
        mFAVCommunicationer.setMemberVideoViewClickListener(mOnMemberVideoViewClickListener);
		mTopBarView = findViewById(R.id.fav_top_bar_zoom_time_add);
		
		mTopbarTimeView = (TextView) findViewById(R.id.fav_topbar_middle);
		// First tick after 1000 ms, then every 1000 ms. A TimerTask can only be scheduled once,
		// and initView is called only from onCreate.
		mTalkTimer.schedule(mTimerTask, 1000, 1000);

		mResultTipView = (TextView) findViewById(R.id.pair_callon_resultTip);
		findViewById(R.id.fav_topbar_right).setVisibility(View.GONE);  //隐藏此按钮

		mBottomBarLayout = findViewById(R.id.fav_bottom_bar_call_on);

		mMuteBtn = (Button) findViewById(R.id.fav_bottombar_mute);
		mHandFreeBtn = (Button) findViewById(R.id.fav_bottombar_handfree);
		mSwitchCameraBtn = (Button) findViewById(R.id.fav_bottombar_switchcamera);

		mCenterPersonLayout = findViewById(R.id.pair_callon_center_people_layout);
		mRTPersonLayout = findViewById(R.id.pair_callon_righttop_people_layout);
	}

	/**
	 * Builds the full-screen rectangle from the display metrics; for example, 1080x1920 gives
	 * Rect(0, 0, 1080, 1920). It then fills both avatar slots with the other party's name and
	 * picture. If the contact lookup returns null, both slots keep their layout defaults.
	 */
	private void initData() {
		int displayHeight = getResources().getDisplayMetrics().heightPixels;
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		mFullSreenRect = new Rect(0, 0, displayWidth, displayHeight);

		IContacts mContacts = ContactsHostManager.getContacts();
		User user = mContacts.getUser(mAnotherPersonId);
		ImageView centerPersonImage = null;
		TextView centerPersonNameView = null;

		ImageView rightTopPersonImage = null;
		TextView rightTopPersonNameView = null;

		if(user != null) {
			centerPersonImage = (ImageView) findViewById(R.id.pair_callon_center_peopleImage);
			centerPersonNameView = (TextView) findViewById(R.id.pair_callon_center_peopleName);

			rightTopPersonImage = (ImageView) findViewById(R.id.pair_callon_righttop_peopleImage);
			rightTopPersonNameView = (TextView) findViewById(R.id.pair_callon_righttop_peopleName);

			centerPersonNameView.setText(user.getName());
			rightTopPersonNameView.setText(user.getName());

			CommonUtils.loadImage(centerPersonImage, user.getImageUrl());
			CommonUtils.loadImage(rightTopPersonImage, user.getImageUrl());
		}
		
	}
	
	//更新大小头像的显示与隐藏
	private void updateBigAndSmallImageVisible(boolean showCenterPic, boolean showRTPic) {
		// The large avatar switches at once. The small top-right one appears only through the
		// delayed MSG_SHOW_BIG_OR_SMALL_IMAGE message, which plays its scale animation.
		mCenterPersonLayout.setVisibility(showCenterPic ? View.VISIBLE : View.INVISIBLE);
		if(showRTPic) {
			// Reschedules only when the small avatar is not already visible, so repeated calls do
			// not replay the animation. Hiding it also cancels any pending show.
			if(mRTPersonLayout.getVisibility() != View.VISIBLE) {
				if(mHandler.hasMessages(MSG_SHOW_BIG_OR_SMALL_IMAGE)) {
					mHandler.removeMessages(MSG_SHOW_BIG_OR_SMALL_IMAGE);
				}
				//延迟500ms刷新，这样动画才能播放
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_BIG_OR_SMALL_IMAGE, 500);
			}
		}else {
			if(mHandler.hasMessages(MSG_SHOW_BIG_OR_SMALL_IMAGE)) {
				mHandler.removeMessages(MSG_SHOW_BIG_OR_SMALL_IMAGE);
			}
			mRTPersonLayout.setVisibility(View.INVISIBLE);
		}
		
	}

	//SurfaceView 界面是否全屏显示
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
	/**
	 * The small rectangle copies the on-screen bounds of the top-right avatar layout. For example,
	 * location (800, 60) with a 200x300 measured size gives Rect(800, 60, 1000, 360). The layout
	 * must have been measured by then.
	 */
	private void showMyAndAnotherVideo(FSAVMemberInfo myMemberInfo, FSAVMemberInfo anotherMemberInfo, boolean anotherBigOrSmall) {
		int []location = new int[2];
		mRTPersonLayout.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		
		int width = mRTPersonLayout.getMeasuredWidth();
		int height = mRTPersonLayout.getMeasuredHeight();
		Rect smallRect = new Rect(x, y, x + width, y + height);
		// When anotherBigOrSmall is true, the other party's video gets the full-screen rect and
		// this user's gets the small rect. When false, the two swap.
		FSAVVideoViewParam anotherParam = new FSAVVideoViewParam(anotherBigOrSmall ? anotherMemberInfo.getIdentifier() : myMemberInfo.getIdentifier(), mFullSreenRect);
		FSAVVideoViewParam smallVideoParam = new FSAVVideoViewParam(anotherBigOrSmall ? myMemberInfo.getIdentifier() : anotherMemberInfo.getIdentifier(), smallRect);
		
		mFAVCommunicationer.showOneVideoView(anotherParam);
		mFAVCommunicationer.showOneVideoView(smallVideoParam);
	}


	//底部bar上各控件的监听集中到这里处理一下
	public void onBtnClickEvent(View view) {
		
		//每次点击时，界面立即显示一下，如果要或取消隐藏，就交给hideUiViewDelayed处理
		showUiViewNow();
		
		// Dispatches by the clicked view's id. showUiViewNow runs first, so any click brings back
		// the bars and restarts the hide countdown when in full screen.
		switch(view.getId()) {
		case R.id.fav_bottombar_mute:{
			btnClickMute(view);
		}break;
		case R.id.fav_bottombar_handfree:{
			btnClickHandfree(view);
		}break;
		case R.id.fav_bottombar_switchcamera:{
			btnClickSwitchCamera();
		}break;
		case R.id.fav_bottombar_camera:{
			// Only turning the camera on while on a mobile network asks first. The dialog reports
			// its answer to mHandler with the continue or cancel code, and the continue code
			// reopens through btnClickOpenCamera.
			if(!mMyCameraIsOpen && FSDevice.Network.Type.MOBILE == FSDevice.Network.getType(this)) {
				//手机网络提示
				AVDailogUtils.showDailogIfEnterVideoMode(this, mHandler, 
						MSG_CLICK_CONTINUE_OPEN_CAMERA_ON_MOBILE,
						MSG_CLICK_CANCEL_ON_MOBILE);
			}else {
				btnClickOpenCamera(view);
			}
		}
		break;
		case R.id.fav_bottombar_hangup:{
			// Repeated taps on hang-up are ignored after the first, because hasClickedHangup is
			// never reset.
			if(!hasClickedHangup) {
				hasClickedHangup = true;
				btnClickOnHangUp();
			}
			return;
		}
		case R.id.fav_topbar_left:{
			btnClickZoomVideoShow();
		}break;
		}
		
	}

	private boolean hasClickedHangup = false;
	//点击缩小
	private void btnClickZoomVideoShow() {
		AVLogUtils.d(TAG, "zoomVideo Show BtnClick");

		// Sends the task to the back without finishing it. onStop then switches to the speaker and
		// posts the ongoing-call notification.
		CommonUtils.moveCurrentTaskToBack(this);
		mMinimizeTimes++;
	}

	//点击静音
	private void btnClickMute(View view) {
		// The button's selected state is the current mute flag. An unselected button means this
		// tap mutes, so muteStatus becomes true and the mic is disabled through enableMic(false).
		boolean muteStatus = true;  //静音状态
		if(!view.isSelected()) {
			muteStatus = true;
		}else {
			muteStatus = false;
		}

		if(muteStatus) {
			mMuteOpenTimes++;
		} else {
			mMuteCloseTimes++;
		}
		
		AVLogUtils.d(TAG, "mute BtnClick muteStatus = " + muteStatus);
		view.setSelected(muteStatus);
		mFAVCommunicationer.enableMic(!muteStatus);
	}
	
	//点击扬声器
	private void btnClickHandfree(View view) {
		// Same toggle as mute: an unselected button means this tap turns the speaker on.
		// updateHandfreeState may still override it to off while a headset is plugged in.
		boolean enableHandFree = true;  //开启扬声器，关闭听筒
		if(!view.isSelected()) {
			enableHandFree = true;
		}else {
			enableHandFree = false;
		}
		
		if(enableHandFree) {
			mHandfreeOpenTimes ++;
		}
		else {
			mHandfreeCloseTimes++;
		}

		AVLogUtils.d(TAG, "handfree BtnClick enableHandFree = " + enableHandFree);
		updateHandfreeState(enableHandFree);
	}
	private boolean mIsHeadSetOn = false;
	/**
	 * Tracks headset state. While a headset is plugged in, the speaker button is disabled and the
	 * speaker is turned off if it is on. On unplug after the first notify, a tip shows for 3 *
	 * 1000 = 3000 ms.
	 */
	private FSHeadsetObserver mHeadsetObserver = new FSHeadsetObserver() {
		@Override
		public void notify(Boolean isOn) {
			AVLogUtils.d(TAG, "mHeadsetObserver notify isOn = " + isOn);
			mIsHeadSetOn = isOn;
			mHandFreeBtn.setEnabled(!isOn);
			if(mFirst) {
				mFirst = false;
				// 初始化时  判断耳机是否是开着，若开着 则 关闭扬声器，若相反 则啥都不做
				if(isOn) {
					if(mFAVCommunicationer.isHandfreeHasOpened()) {
						updateHandfreeState(false);
					}
				}
			}else {
				if(isOn) {
					if(mFAVCommunicationer.isHandfreeHasOpened()) {
						updateHandfreeState(false);
					}
					hideTipViewNow();
				}else{
					showTipView("声音将通过听筒播放", 3 * 1000);
				}
			}
			
		}
	};
	//mIsHeadSetOn如果是true，就强制关闭扬声器
	private void updateHandfreeState(boolean enableHandFree) {
		// A plugged-in headset overrides the request, so the button and the audio route both end
		// up with the speaker off.
		if(mIsHeadSetOn) {
			AVLogUtils.d(TAG, "mIsHeadSetOn is true, disable HandFree, set enableHandFree = false.");
			enableHandFree = false;
		}
		mHandFreeBtn.setSelected(enableHandFree);
		mFAVCommunicationer.enableHandfree(enableHandFree);
	}

	//点击视频按钮
	private void btnClickOpenCamera(final View view) {
		//成功后交给Listener来处理
		mMyCameraIsOpen =! view.isSelected();
		AVLogUtils.d(TAG, "openCamera BtnClick mMyCameraIsOpen = " + mMyCameraIsOpen);
		// The flag and button are set before enableCamera reports back. The speaker button is
		// hidden and the switch-camera button shown while the camera is meant to be on. Both
		// listener callbacks then resync the flag from isCameraHasOpened.
		view.setSelected(mMyCameraIsOpen);
		updateHandFreeSwitchCameraBtnVisiable(!mMyCameraIsOpen);
		
		mFAVCommunicationer.enableCamera(mMyCameraIsOpen, new FSAVCommunicationStatusListener.OnEnableCameraListener() {

			@Override
			public void onSuccess() {
				AVLogUtils.d(TAG, "onSuccess openCameraBtnClick");

				//这里做最后一次同步一下  这个值 保证准确性 
				mMyCameraIsOpen = mFAVCommunicationer.isCameraHasOpened();
				view.setSelected(mMyCameraIsOpen);
			}

			@Override
			public void onFailed() {
				AVLogUtils.w(TAG, "onFailed openCameraBtnClick");
				//这里做最后一次同步一下  这个值 保证准确性 
				mMyCameraIsOpen = mFAVCommunicationer.isCameraHasOpened();
				view.setSelected(mMyCameraIsOpen);  //失败恢复到原先状态
			}
		});
	}
	
	//点击挂断
	private void btnClickOnHangUp() {
		AVLogUtils.d(TAG, "hangup BtnClick");

		// Setting the status to 0 before hangup makes onMyselfExitRoomComplete skip its own
		// showTipAndFinish, so only one tip and finish happen.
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
		
		//由于锁屏的关系，这里直接跳转 会话页面
        if (CommonUtils.isKeyguardLocked(this)) {
        	// On a locked keyguard, the user is taken straight to the conversation of this call's
        	// session.
        	HostInterfaceManager.getAVContext().getAVGoPage().go2SessionMsgActivity(this, MsgDataController.getInstace(this).getSessionBySessionID(mIncommingParam.getSessionId()));
        }
	}

	//翻转摄像头
	private void btnClickSwitchCamera() {
		AVLogUtils.d(TAG, "switchCamera BtnClick");
		// Debounces switching by 200 ms: taps within that window drop the earlier pending message,
		// so only the last one switches the camera.
		if(mHandler.hasMessages(MSG_SWITCH_CAMERA)) {
			mHandler.removeMessages(MSG_SWITCH_CAMERA);
		}
		
		mHandler.sendEmptyMessageDelayed(MSG_SWITCH_CAMERA, 200);
	}

	//操作更改了摄像头开关状态，就要处理一下“扬声器”和“翻转摄像头”的显示与隐藏
	private void updateHandFreeSwitchCameraBtnVisiable(boolean showHandFree) {
		// The two buttons are exclusive. Exactly one of speaker and switch-camera is visible.
		int handFreeBtnVisiability = showHandFree ? View.VISIBLE : View.GONE;
		int switchCameraBtnVisiability = !showHandFree ? View.VISIBLE : View.GONE; 
		mHandFreeBtn.setVisibility(handFreeBtnVisiability);
		mSwitchCameraBtn.setVisibility(switchCameraBtnVisiability);
	}
	
	//实现翻转摄像头
	private void handleSwitchCamera() {
		AVLogUtils.d(TAG, "handle SwitchCamera");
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

	//隐藏上下2个UI界面
	private void hideUiViewNow() {
		// Visibility is set right after the exit animation starts. The animation still plays, and
		// afterwards the bar stays invisible.
		Animation topbarOut = AnimationUtils.loadAnimation(this, R.anim.fav_accept_top_bar_exit);
		mTopBarView.startAnimation(topbarOut);
		mTopBarView.setVisibility(View.INVISIBLE);
		
		Animation bottomOut = AnimationUtils.loadAnimation(this, R.anim.fav_accept_bottom_bar_exit);
		mBottomBarLayout.startAnimation(bottomOut);
		mBottomBarLayout.setVisibility(View.INVISIBLE);
	}

	//延迟到10s后隐藏
	private void hideUiViewDelayed() {
		//不管显示隐藏与否，都要隐藏一下提示信息
		hideTipViewNow();

		//如果已经是隐藏状态，就不再操作
		if(mBottomBarLayout.getVisibility() == View.VISIBLE) {
			// Restarts the 10 * 1000 = 10000 ms countdown only while the bottom bar is visible.
			// When it fires, hideUiViewNow runs from mHandler.
			mHandler.removeMessages(MSG_UI_EXIT_DELAY);
			mHandler.sendEmptyMessageDelayed(MSG_UI_EXIT_DELAY, 10 * 1000);
		}
	}
	
	//显示上下2个UI界面
	private void showUiViewNow() {
		// Each bar is animated in only when it is not already visible, so repeated taps do not
		// replay the animation.
		if(mTopBarView.getVisibility() != View.VISIBLE) {
			mTopBarView.setVisibility(View.VISIBLE);
			Animation topbarIn = AnimationUtils.loadAnimation(this, R.anim.fav_accept_top_bar_enter);
			mTopBarView.startAnimation(topbarIn);
		}
		if(mBottomBarLayout.getVisibility() != View.VISIBLE) {
			mBottomBarLayout.setVisibility(View.VISIBLE);
			Animation bottomIn = AnimationUtils.loadAnimation(this, R.anim.fav_accept_bottom_bar_enter);
			mBottomBarLayout.startAnimation(bottomIn);
		}
		
		// Any pending hide is dropped. In full-screen video the hide is re-armed for another 10 s,
		// otherwise the bars stay shown.
		mHandler.removeMessages(MSG_UI_EXIT_DELAY);
		if(isShowVideoFullScreen()) {
			hideUiViewDelayed();
		}
	}

	//立即关闭Activity，但是给一段提示时间，用来提示用户
	private void showTipAndFinish(String tipText) {
		// Marks the screen as ending, clears the room id and shows a toast. The activity finishes
		// 1500 ms later, so the toast is seen before the screen closes.
		mCurrentStatus = 0;		//标记当前所处的状态
		
		//清除房间号
		HostInterfaceManager.getAVContext().getAVCallManager().clearRoomId();
		CommonUtils.showAVToast(tipText);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AVPairAcceptActivity.this.finish();
			}
		}, 1500);
	}

	//给用户显示的提示文字
	private void showTipView(String tipText, long time) {
		AVLogUtils.d(TAG, "showTipView tipText = " + tipText);
		// Clears any running fade so the new text shows at once, then fades in from 0.5 to 1.0
		// alpha over 500 ms.
		mResultTipView.clearAnimation();
		mResultTipView.setVisibility(View.VISIBLE);
		mResultTipView.setText(tipText);  
		AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1.0f);
		alphaAnim.setDuration(500);
		mResultTipView.startAnimation(alphaAnim);
		
		//这个延迟时长就是 tip 的显示时长
		mHandler.removeMessages(MSG_HIDE_TIP_AFTER_3s);
		// The delay is the tip's display time, whatever the code's name says; onCreate passes 5000
		// or 8000. Any earlier pending hide is removed first, so only the newest tip's timer runs.
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP_AFTER_3s, time);
	}
	
	//立即隐藏提示文字
	private void hideTipViewNow() {
		// Hides the tip without animation and cancels its pending fade, so a later
		// MSG_HIDE_TIP_AFTER_3s cannot replay the fade on a hidden view.
		if(mHandler.hasMessages(MSG_HIDE_TIP_AFTER_3s)) {
			mHandler.removeMessages(MSG_HIDE_TIP_AFTER_3s);
		}
		mResultTipView.setVisibility(View.INVISIBLE);
	}
	
	//隐藏提示文字，伴有动画效果
	private void hideTipAfter3s() {
		// Fades from 1.0 to 0.1 over 500 ms while the view is already set invisible, the same way
		// hideUiViewNow works.
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.1f);
		alphaAnim.setDuration(500);
		mResultTipView.startAnimation(alphaAnim);
		mResultTipView.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not taken by a child view bring the bars back, like a button click.
		showUiViewNow();

		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the call screen. Leaving goes through
		// hang-up or minimize.
		AVLogUtils.d(TAG, "onBackPressed sessionId = " + mIncommingParam.getSessionId());
	}

	@Override
	protected void onResume() {
		super.onResume();

		AVLogUtils.d(TAG, "onResume");
		CommonUtils.keepScreenOnBright(this);

		// The communicationer is resumed and paused together with the activity. The ongoing-call
		// notification is removed whenever the screen is back in front.
		mFAVCommunicationer.resume();
		showUiViewNow();
		CommonUtils.removeNotification(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		AVLogUtils.d(TAG, "onPause");
		CommonUtils.releaseScreenOnBright();

		mFAVCommunicationer.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		AVLogUtils.d(TAG, "onStop mCurrentStatus = " + mCurrentStatus);
		// Only a live call (status 2) switches to the speaker and posts a notification. The
		// notification's intent reopens this activity and carries the talk start time.
		if(mCurrentStatus == 2) {
			//当切换到后台时，自动切换至扬声器播放
            IFSAVCommunicationer fsAvCommunicationer = (IFSAVCommunicationer) HostInterfaceManager.getAVContext().getAVCallManager().getCommunicationer();
            if(fsAvCommunicationer != null && !fsAvCommunicationer.isHandfreeHasOpened()) {
                AVLogUtils.d(TAG, "zoom to background running, open Handfree.");
                updateHandfreeState(true);
            }

			Intent intent = new Intent(this, AVPairAcceptActivity.class);
			intent.putExtra("key_talk_start_time", mTalkStartTime);
			intent.putExtra("key_show_content", "正在语音通话中");
			intent.putExtra("key_noti_tick_text", "示例应用 语音通话中");
			CommonUtils.showNotification(this, intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AVLogUtils.d(TAG, "onDestroy mCurrentStatus = " + mCurrentStatus);

		// Reports the counters once per screen, when the activity is destroyed.
		FSAVStatUtils.valueStat("AV_30", String.valueOf(mMuteOpenTimes));
		FSAVStatUtils.valueStat("AV_31", String.valueOf(mMuteCloseTimes));
		FSAVStatUtils.valueStat("AV_32", String.valueOf(mHandfreeOpenTimes));
		FSAVStatUtils.valueStat("AV_33", String.valueOf(mHandfreeCloseTimes));
		FSAVStatUtils.valueStat("AV_36", String.valueOf(mMinimizeTimes));
		FSAVStatUtils.valueStat("AV_35", String.valueOf(mMaximumVideoViewTimes));
		
		// Removes the observers added in onCreate, so the monitors stop calling into a destroyed
		// activity.
		FSNetMonitor.getInstance().delObserver(mNetWorkChangedObserver);
		FSHeadsetMonitor.getInstance().delObserver(mHeadsetObserver);

		//如果状态是空闲，那么就直接释放资源
		HostInterfaceManager.getAVContext().getAVCallManager().tryClearIfIdleState(mCurrentStatus);
		CommonUtils.removeNotification(this);

		// Each task and each Timer is cancelled; cancelling a Timer also ends its background
		// thread.
		mTimerTask.cancel();
		mUploadTimerTask.cancel();
		mTalkTimer.cancel();
		mUploadTimer.cancel();
	}

	//监听网络的变化
	private FSNetObserver mNetWorkChangedObserver = new FSNetObserver() {

		@Override
		public void notify(FSNetObserver.NetAction netAction) {
			AVLogUtils.d(TAG, "netAction = " + netAction);
			// Acts only on an available network while this user's camera is on. Wi-Fi cancels a
			// pending warning, and a mobile network restarts a 10 * 1000 ms delay before the
			// mobile-data dialog.
			if(netAction != null) {
				if(netAction.isAvailable()) {
					//摄像头未打开时不处理
					if(!mMyCameraIsOpen) {
						AVLogUtils.d(TAG, "not handle, mMyCameraIsOpen = " + mMyCameraIsOpen);
					}else {
						if(netAction.isWifi()) {
							//WIFI情况下直接忽略网络状态变化提示
							if(mHandler.hasMessages(MSG_NETTYPE_CHANE_TO_MOBILE)) {
								mHandler.removeMessages(MSG_NETTYPE_CHANE_TO_MOBILE);
							}
						}else {
							//切换到移动网络时，延迟给出提示
							if(mHandler.hasMessages(MSG_NETTYPE_CHANE_TO_MOBILE)) {
								mHandler.removeMessages(MSG_NETTYPE_CHANE_TO_MOBILE);
							}
							mHandler.sendEmptyMessageDelayed(MSG_NETTYPE_CHANE_TO_MOBILE, 10 * 1000);
						}
					}
				}
			}
		}
	};
	
	private FSAVCommunicationStatusListener.OnMemberVideoViewClickListener mOnMemberVideoViewClickListener = new FSAVCommunicationStatusListener.OnMemberVideoViewClickListener() {
        @Override
        public void onClick(String identifier, boolean isFullScreen) {
            AVLogUtils.d(TAG, "OnMemberVideoView identifier = " + identifier + ", isFullScreen= " + isFullScreen);
            // Only a click that makes a video full screen is counted, and it brings the bars back
            // with their hide countdown.
            if(isFullScreen) {
            	mMaximumVideoViewTimes ++;
                showUiViewNow();
            }
        }
    };

	//有成员信息改变的回调通知
	private FSAVCommunicationStatusListener.OnMembersInfoNotifier mOnMembersInfoObserver = new FSAVCommunicationStatusListener.OnMembersInfoNotifier() {

		@Override
		public void onUpdateMembersInfo(List<FSAVMemberInfo> members) {
			// Null or empty member lists are only logged, and the old infos are left unchanged.
			if(members != null && members.size() != 0) {
				AVLogUtils.d(TAG, "onMembersInfoNotify members size = " + members.size() + ", mMyEmployeeId = " + mMyEmployeeId);
				
				FSAVMemberInfo myNewMemberInfo = null;
				FSAVMemberInfo anotherNewMemberInfo = null;
				
				for(FSAVMemberInfo newfsavMember : members) {
					// Matches each member to a side by the employee id taken from its identifier.
					// A member matching neither id is skipped, and a later match for the same id
					// replaces an earlier one.
					int useId = FSAVCommunicationParam.FSAVIdentifierCreator.obtainEmployeeId(newfsavMember.getIdentifier());
					if(mMyEmployeeId == useId) {
						myNewMemberInfo = new FSAVMemberInfo(newfsavMember);
					}else if(mAnotherPersonId == useId) {
						anotherNewMemberInfo = new FSAVMemberInfo(newfsavMember);
					}
				}
				
				AVLogUtils.d(TAG, "myNewMember = " + myNewMemberInfo);
				AVLogUtils.d(TAG, "anotherNewMember = " + anotherNewMemberInfo);
				// A side missing from this update falls back to a copy of its previous info, so
				// its video flags count as unchanged.
				if(myNewMemberInfo == null) {
					myNewMemberInfo = new FSAVMemberInfo(mOldMyMemberInfo);
				}
				if(anotherNewMemberInfo == null) {
					anotherNewMemberInfo = new FSAVMemberInfo(mOldAnotherMemberInfo);
				}

				boolean oldAnotherHasVideo = mOldAnotherMemberInfo.hasVideo();
				boolean newAnotherHasVideo = anotherNewMemberInfo.hasVideo();
				if(newAnotherHasVideo && !oldAnotherHasVideo) {
					CommonUtils.showAVToast("对方开启了摄像头");
				}else if(!newAnotherHasVideo && oldAnotherHasVideo) {
					CommonUtils.showAVToast("对方关闭了摄像头");
				}
				
				handleVideoModeChanged(myNewMemberInfo, anotherNewMemberInfo);
			}else {
				AVLogUtils.w(TAG, "onMembersInfoNotify members = " + members);
			}
		}
		
		//根据双方是否有视频标志 统筹处理各种逻辑
		private void handleVideoModeChanged(FSAVMemberInfo myNewMemberInfo, FSAVMemberInfo anotherNewMemberInfo) {
			// Builds four flags, old and new video for each side. Ten of the sixteen combinations
			// pick video views and the full-screen flag; the other six reach the final else, which
			// only logs. Avatars, bar visibility and the old-info baseline are then updated in
			// every case.
			boolean oldMyHasVideo = mOldMyMemberInfo.hasVideo();
			boolean newMyHasVideo = myNewMemberInfo.hasVideo();
			boolean oldAnotherHasVideo = mOldAnotherMemberInfo.hasVideo();
			boolean newAnotherHasVideo = anotherNewMemberInfo.hasVideo();

			// Whenever this user's video is on, the speaker is turned on, unless a headset forces
			// it off.
			if(newMyHasVideo) {
				//视频模式下，强制打开扬声器
				if(!mFAVCommunicationer.isHandfreeHasOpened()) {
					AVLogUtils.d(TAG, "Video Mode, open Handfree.");
					updateHandfreeState(true);
				}
			}
			
			//对方开启摄像头  就给提示
			if(newAnotherHasVideo && !oldAnotherHasVideo) {
				CommonUtils.showAVToast("对方开启了摄像头");
			}else if(!newAnotherHasVideo && oldAnotherHasVideo) {
				CommonUtils.showAVToast("对方关闭了摄像头");
			}

			
			// Starts from the current value, so the logging-only branch leaves the full-screen
			// flag as it was.
			boolean fullScreen = isShowVideoFullScreen();
			if(!oldMyHasVideo && newMyHasVideo && !oldAnotherHasVideo && !newAnotherHasVideo) {
				AVLogUtils.d(TAG, "Another closed, Just My Video from close to show, show Me Video FullScreen.");
				fullScreen = true;
				
				//对方关闭的时候，用全屏显示自己的Video
				FSAVVideoViewParam myMemberVideoViewParam = new FSAVVideoViewParam(myNewMemberInfo.getIdentifier(), mFullSreenRect);
				mFAVCommunicationer.showOneVideoView(myMemberVideoViewParam);
			} else if(oldMyHasVideo && !newMyHasVideo && !oldAnotherHasVideo && !newAnotherHasVideo) {
				AVLogUtils.d(TAG, "Another closed, Just My Video from open to close, close Me Video.");
				fullScreen = false;
				
				//对方关闭的时候，关闭自己的Video
				mFAVCommunicationer.closeOneVideoView(myNewMemberInfo.getIdentifier());
			} else if(!oldMyHasVideo && !newMyHasVideo && !oldAnotherHasVideo && newAnotherHasVideo) {
				AVLogUtils.d(TAG, "Me closed, Another from close to open, show Another Video FullScreen.");
				fullScreen = true;
				
				//“我”方摄像头关闭，且原来对方是关闭的，现在对方是打开的，就显示对方的全屏Video
				FSAVVideoViewParam anotherVideoViewParam = new FSAVVideoViewParam(anotherNewMemberInfo.getIdentifier(), mFullSreenRect);
				mFAVCommunicationer.showOneVideoView(anotherVideoViewParam);
			} else if(!oldMyHasVideo && !newMyHasVideo && oldAnotherHasVideo && !newAnotherHasVideo) {
				AVLogUtils.d(TAG, "Me closed, Another from open to close, close another Video.");
				fullScreen = false;
				
				//“我”方摄像头关闭，且原来对方是打开的，现在对方是关闭，就关闭对方的Video
				mFAVCommunicationer.closeOneVideoView(anotherNewMemberInfo.getIdentifier());
			}else if(!oldMyHasVideo && newMyHasVideo && !oldAnotherHasVideo && newAnotherHasVideo) {
				AVLogUtils.d(TAG, "All from close to open, show me small and show another big video.");
				fullScreen = true;
				
				//双方都是关闭，然后同时打开摄像头，此时对方大屏显示 我方小屏显示
				showMyAndAnotherVideo(myNewMemberInfo, anotherNewMemberInfo, true);
			} else if(oldMyHasVideo && !newMyHasVideo && oldAnotherHasVideo && !newAnotherHasVideo) {
				AVLogUtils.d(TAG, "All from open to close, close all video.");
				fullScreen = false;
				
				//双方都是打开，然后同时关闭摄像头
				mFAVCommunicationer.closeOneVideoView(anotherNewMemberInfo.getIdentifier());
				mFAVCommunicationer.closeOneVideoView(myNewMemberInfo.getIdentifier());
			}else if(!oldMyHasVideo && newMyHasVideo && oldAnotherHasVideo && newAnotherHasVideo) {
				AVLogUtils.d(TAG, "Another open, Me from close to open, show me small and another big video.");
				fullScreen = true;

				//对方打开的情况下，我方打开摄像头，对方大屏显示  我方小屏显示
				showMyAndAnotherVideo(myNewMemberInfo, anotherNewMemberInfo, true);
			}else if(oldMyHasVideo && !newMyHasVideo && oldAnotherHasVideo && newAnotherHasVideo) {
				AVLogUtils.d(TAG, "Another open, Me from open to close, Close Me Video and Show another FullSreen.");
				fullScreen = true;

				//对方打开的情况下，我方关闭摄像头，对方全屏显示
				mFAVCommunicationer.closeOneVideoView(myNewMemberInfo.getIdentifier());
				FSAVVideoViewParam anotherVideoViewParam = new FSAVVideoViewParam(anotherNewMemberInfo.getIdentifier(), mFullSreenRect);
				mFAVCommunicationer.showOneVideoView(anotherVideoViewParam);
			}else if(oldMyHasVideo && newMyHasVideo && !oldAnotherHasVideo && newAnotherHasVideo) {
				AVLogUtils.d(TAG, "Me open, another from close to open, show me big and another small video.");
				fullScreen = true;

				//我方打开的情况下，对方打开摄像头，对方大屏显示  我方小屏显示
				mFAVCommunicationer.closeOneVideoView(myNewMemberInfo.getIdentifier());
				showMyAndAnotherVideo(myNewMemberInfo, anotherNewMemberInfo, true);
			}else if(oldMyHasVideo && newMyHasVideo && oldAnotherHasVideo && !newAnotherHasVideo) {
				AVLogUtils.d(TAG, "Me open, another from open to close, show me big video and close another.");
				fullScreen = true;
				
				//我方打开的情况下，对方关闭摄像头，我方全屏显示
				mFAVCommunicationer.closeOneVideoView(anotherNewMemberInfo.getIdentifier());
				FSAVVideoViewParam myVideoViewParam = new FSAVVideoViewParam(myNewMemberInfo.getIdentifier(), mFullSreenRect);
				mFAVCommunicationer.showOneVideoView(myVideoViewParam);
			} else {
				AVLogUtils.i(TAG, "Video state not changed, myVideo-Old-New[" + oldMyHasVideo + "," + newMyHasVideo
								+ "],anotherVideo-Old-New[" + oldAnotherHasVideo + "," + newAnotherHasVideo + "]");
			}

			boolean showCenterPic = false;
			boolean showRTPic = false;
			// Example: the other side has no video and this user's does, so the big avatar hides
			// and the small one shows. With neither video, only the big avatar shows. With the
			// other's video on, neither avatar shows.
			if(!newAnotherHasVideo) {
				//对方没有打开摄像头，就显示头像
				showCenterPic = newMyHasVideo ? false : true; //只要有一方打开，就隐藏大头像
				showRTPic = !showCenterPic;    //大图像隐藏，就显示小图像
			}else {
				showCenterPic = false;
				showRTPic = false;
			}

			//这里把大头像 和 变小的背景 的显示与隐藏 处理了一下
			updateBigAndSmallImageVisible(showCenterPic, showRTPic);
			
			//全屏显示和非全屏显示的区分标志位
			setShowVideoFullScreen(fullScreen);

			// Full-screen video hides the bars after 10 s. Otherwise they are shown and kept up.
			if(isShowVideoFullScreen()) {
				hideUiViewDelayed();
			}else {
				showUiViewNow();
			}

			// Copied only after all decisions, so the next update compares against the state this
			// call acted on.
			mOldMyMemberInfo.copy(myNewMemberInfo);
			mOldAnotherMemberInfo.copy(anotherNewMemberInfo);
		}

		@Override
		public void onCreateRoomComplete(int result, long roomId) {
		}

		@Override
		public void onJoinRoomComplete(int result, long roomId) {
		}

		@Override
		public void onMyselfExitRoomComplete(int result) {
			AVLogUtils.d(TAG, "onMyselfExitRoomComplete");
			// Finishes only if the local hang-up has not already set the status to 0.
			if(mCurrentStatus != 0 ) {
				showTipAndFinish("对方已挂断，通话结束");
			}
		}
	};
	
	/**
	 * Built with the no-argument Handler while the activity is constructed, so it runs messages on
	 * the main thread. That lets every case touch views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			AVLogUtils.d(TAG, "handleMessage msg.what = " + msg.what);
			switch(msg.what) {
			case MSG_HIDE_TIP_AFTER_3s: {
				hideTipAfter3s();
			}break;
			case MSG_UI_EXIT_DELAY: {
				hideUiViewNow();
			}break;
			case MSG_SWITCH_CAMERA: {
				handleSwitchCamera();
			}break;
			case MSG_SHOW_BIG_OR_SMALL_IMAGE: {
				mRTPersonLayout.setVisibility(View.VISIBLE);
						
				//显示动画，由小到大
				ScaleAnimation scaleAnim = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnim.setDuration(300);
				mRTPersonLayout.startAnimation(scaleAnim);
			}break;
			// The user chose to turn the camera on despite using mobile data. The same camera
			// button view is toggled as for a direct click.
			case MSG_CLICK_CONTINUE_OPEN_CAMERA_ON_MOBILE: {
				btnClickOpenCamera(findViewById(R.id.fav_bottombar_camera));
			}break;
			case MSG_NETTYPE_CHANE_TO_MOBILE: {
				AVDailogUtils.showDailogIfWifiToMobileOnVideoMode(AVPairAcceptActivity.this,
						mHandler, 
						MSG_CLICK_YES_NETTYPE_CHANE_TO_MOBILE,
						MSG_CLICK_NO_NETTYPE_CHANE_TO_MOBILE);
			}break;
			// A yes to the mobile-data dialog calls btnClickOpenCamera again, which flips the
			// camera from its current selected state.
			case MSG_CLICK_YES_NETTYPE_CHANE_TO_MOBILE: {
				btnClickOpenCamera(findViewById(R.id.fav_bottombar_camera));
			}break;
			
			}
		}
	};
}
