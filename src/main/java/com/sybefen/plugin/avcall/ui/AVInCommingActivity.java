/*
 * Shows an incoming audio or conference call, rings and vibrates, and lets the user accept or
 * reject it through an IFSAVCommunicationer that onCreate builds from the intent's IncommingParam.
 * onCreate caches the communicator in the host call manager and registers two remote hang-up
 * listeners, and onDestroy removes those listeners. mCurrentStatus is the shared state: 1 while
 * ringing, 2 once accepted, and 0 once showTipAndFinish runs. The asynchronous callbacks check
 * that it is non-zero before acting, so in those paths only the first ending takes effect.
 * Accepting starts a 60 s timeout, and the success callbacks cancel it before opening the pair or
 * multi call screen.
 */
package com.sybefen.plugin.avcall.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetra.fs.common_utils.StringUtils;
import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.IContacts;
import com.mibetra.fs.pluginapi.avcall.IAVCallManager;
import com.mibetra.fs.pluginapi.avcall.beans.AVBaseRoomParam;
import com.mibetra.fs.pluginapi.avcall.beans.IncommingParam;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVHangUpListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVMultiEndListener;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;
import com.sybefen.favcommunication.FSAVCommunication;
import com.sybefen.favcommunication.FSAVCommunicationParam;
import com.sybefen.favcommunication.FSAVCommunicationStatusListener;
import com.sybefen.favcommunication.IFSAVCommunicationer;
import com.sybefen.favcommunication.utils.FSAVStatUtils;
import com.sybefen.favcommunication.utils.FSDevice;
import com.sybefen.plugin.avcall.BaseActivity;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common_view.RoundImageView;
import com.sybefen.plugin.avcall.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.utils.AVLogUtils;
import com.sybefen.plugin.avcall.utils.CommonUtils;
import com.sybefen.plugin.avcall.utils.RingVibratorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 接听界面.流程如下：<br>
 * 1. 检查收到的数据是否不为空；<br>
 * 2. 初始化UI，并且绑定按钮，播放振铃与震动；<br>
 * 3. 通过IFSAVCommunicationer接听或者挂断；<br> 4. 挂断或接听后，停止响铃，关闭自身<br>
 * <br>
 * 另外，通讯处理均通过{@link IFSAVCommunicationer }处理<br>
 * 1. 挂机{@link #btnClickOnHangUp()}; <br>
 * 2. 接听。点击接听按钮后，调用{@link #btnClickOnAccept()}<br>
 * 
 * @see IFSAVCommunicationer
 * */
@SuppressLint("InflateParams")
public class AVInCommingActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AVInCommingActivity.class.getSimpleName();

	/**
	 * Message codes for mHandler: the accept timeout, and the two answers of the mobile-network
	 * dialog shown in onCreate.
	 */
	private static final int MSG_ACCEPT_TIMEOUT_60S = 20001;
	private static final int MSG_CLICK_CANCEL_ON_MOBILE = 20002;
	private static final int MSG_CLICK_CONTINUE_ON_MOBILE = 20003;

	/** incomming member list view ， max is 6 */
	private LinearLayout mMembersListView = null;
	/** hangup button and accept button */
	private Button mHangupBtn = null;
	private Button mAnswerBtn = null;
	/** show tip for invite you join audio or multi call conference */
	private TextView mResultTipView = null;

	/**
	 * Read from the intent extra in onCreate. When it is null, onCreate finishes without building
	 * views, and the other methods read it without a check.
	 */
	private IncommingParam mIncommingParam = null;
	/** current status of incoming: 0 not connected (default), 1 ringing, 2 accepted */
	private int mCurrentStatus = 0;

	/**
	 * Set once from the room type. It selects the communicator type, the tip texts and which
	 * accept callback may proceed.
	 */
	private boolean mIsPairRoom = false;
	/**
	 * Created in onCreate and cached in the call manager; every accept and hang-up request in this
	 * class goes through it.
	 */
	private IFSAVCommunicationer mFAVCommunicationer = null;

	/** sender is hang up. */
	private OnAVMultiEndListener mOnAVMultiEndListener = new OnAVMultiEndListener() {
		@Override
		public void onMultiEnd() {
			AVLogUtils.d(TAG, "mOnAVMultiEndListener onMultiEnd");
			// Posted with runOnUiThread because showTipAndFinish touches views and the handler.
			// Status 0 means this screen has already ended, so the event is ignored.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCurrentStatus != 0) {
						AVLogUtils.i(TAG, "sender is hangup, exit and finish activity.");
						showTipAndFinish("对方已挂断，通话结束");
					}
				}
			});
		}
	};

	/** sender is hang up. */
	private OnAVHangUpListener mOnAVHangUpListener = new OnAVHangUpListener() {
		@Override
		public void onAnotherHandUp() {
			AVLogUtils.d(TAG, "mOnAVHangUpListener onAnotherHandUp");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both buttons are disabled even when the status is already 0, so no later tap
					// can start accept or hang-up after the sender has left.
					mHangupBtn.setEnabled(false);
					mAnswerBtn.setEnabled(false);
					if (mCurrentStatus != 0) {
						AVLogUtils.i(TAG, "sender is hangup, exit and finish activity.");
						// Unlike the multi-end listener, this path also sends a hang-up, passing
						// no status listener.
						mFAVCommunicationer.hangup(null);
						showTipAndFinish("对方已挂断，通话结束");
					}
				}
			});
		}

		@Override
		public void onAnotherBusy() {
			AVLogUtils.d(TAG, "mOnAVHangUpListener onAnotherBusy");
		}
	};

	/**
	 * One-shot guards, so repeated taps run btnClickOnHangUp or btnClickOnAccept at most once. The
	 * mobile-dialog cancel path calls btnClickOnHangUp without setting hasClickedHangup.
	 */
	private boolean hasClickedHangup = false;
	private boolean hasClickedAccept = false;

	/**
	 * Created during construction, so it runs on the main thread; it handles the accept timeout
	 * and the mobile-dialog answers.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			AVLogUtils.d(TAG, "handleMessage msg.what = " + msg.what);
			switch (msg.what) {
			case MSG_ACCEPT_TIMEOUT_60S:
				AVLogUtils.d(TAG, "handleMessage MSG_ACCEPT_TIMEOUT_60S.");
				// Fires only if no success callback removed it first. showTipAndFinish sets the
				// status to 0, so a late success is then ignored.
				showTipAndFinish("连接失败");
				break;
			case MSG_CLICK_CANCEL_ON_MOBILE:
				AVLogUtils.d(TAG, "handleMessage MSG_CLICK_CANCEL_ON_MOBILE.");
				btnClickOnHangUp();
				break;
			case MSG_CLICK_CONTINUE_ON_MOBILE:
				AVLogUtils.d(TAG, "handleMessage MSG_CLICK_CONTINUE_ON_MOBILE.");
				// Continue needs no action; ringing and the buttons stay as they are.
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AVLogUtils.d(TAG, "onCreate");

		setContentView(R.layout.fav_activity_incoming_layout);
		// Unlocking and routing the volume keys to the music stream happen before the intent is
		// checked, so they also happen on an invalid start.
		CommonUtils.unlockScreenIfIsKeyguardLocked(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// 如果没传入的数据为空，直接关闭
		mIncommingParam = (IncommingParam) getIntent().getSerializableExtra("key_av_incomming_param");
		AVLogUtils.d(TAG, "mIncommingParam = " + mIncommingParam);
		// Without call data nothing else is set up (no communicator, listeners, views or ringing),
		// and the status stays 0.
		if (mIncommingParam == null) {
			AVLogUtils.d(TAG, "exception state, just finish it.");
			finish();
		} else {
			mIsPairRoom = AVBaseRoomParam.RoomType.isPairRoom(mIncommingParam.getRoomType());
			int myEmpId = CommonUtils.getEmployeeId();
			String businessAccount = CommonUtils.getEnterpriseAccount();
			// 初始化通讯的各个参数
			List<Integer> receiverLists = mIncommingParam.getReceiverLists();
			// Each receiver id becomes an identifier built with the enterprise account. A null
			// receiver list gives an empty list rather than an error.
			List<String> identifierLists = new ArrayList<String>();
			if (receiverLists != null) {
				for (Integer useId : receiverLists) {
					identifierLists.add(FSAVCommunicationParam.FSAVIdentifierCreator.createIdentifier(businessAccount, useId));
				}
			}
			// The arguments, in order, are the session id, the sender identifier, this user's
			// identifier, the receiver identifiers and the room id.
			FSAVCommunicationParam param = new FSAVCommunicationParam(mIncommingParam.getSessionId(), FSAVCommunicationParam.FSAVIdentifierCreator.createIdentifier(businessAccount,
					mIncommingParam.getSenderId()), FSAVCommunicationParam.FSAVIdentifierCreator.createIdentifier(businessAccount, myEmpId), identifierLists,
					mIncommingParam.getRoomId());
			// Pair rooms get a PAIR_RECEIVER communicator; every other room type gets a
			// MUTI_RECEIVER one.
			mFAVCommunicationer = FSAVCommunication.creatCommunicationer(mIsPairRoom ? FSAVCommunication.CommunicationerType.PAIR_RECEIVER : FSAVCommunication.CommunicationerType.MUTI_RECEIVER,
					HostInterfaceManager.getHostInterface().getApp(), param);
			// 缓存当前通讯信息处理类
			IAVCallManager avCallManager = HostInterfaceManager.getAVContext().getAVCallManager();
			// Hands the communicator, room id, this activity and its component to the host call
			// manager. showTipAndFinish later clears the room id, and onDestroy calls
			// tryClearIfIdleState.
			avCallManager.cacheCommunicationer(mFAVCommunicationer);
			avCallManager.cacheRoomId(mIncommingParam.getRoomId());
			avCallManager.cacheAVActivity(this);
			avCallManager.cacheAVComponentName(new ComponentName(this, AVInCommingActivity.class));
			// Registering these two instances lets remote hang-up events reach this screen;
			// onDestroy removes the same instances.
			SingletonObjectHolder.getInstance().addObject(mOnAVHangUpListener);
			SingletonObjectHolder.getInstance().addObject(mOnAVMultiEndListener);
			// 如果当前是移动网络，则提示是否继续
			if (FSDevice.Network.Type.MOBILE == FSDevice.Network.getType(this)) {
				// The dialog receives mHandler and both message codes: cancel hangs up and
				// continue does nothing. The views and ringing below start either way.
				AVDailogUtils.showDailogOnMobileNetwork(this, mHandler, MSG_CLICK_CONTINUE_ON_MOBILE, MSG_CLICK_CANCEL_ON_MOBILE);
			}
			// Views are built before the status becomes 1, so the buttons and the tip view exist
			// for every later callback.
			initView();
			// 响铃中
			mCurrentStatus = 1;
			// 播放铃声与震动
			RingVibratorUtils.startRinging(this);
			RingVibratorUtils.startVibrator(this);
		}
	}

	/**
	 * 1. 初始化按钮,并且绑定事件 <br>
	 * 2. 获取发送人信息，并且显示头像信息 <br>
	 * 3. 判断当前会话类型为多方还是单聊. 如果是单聊，则不显示成员列表；<br>
	 * 如果是多方通话，显示前N个成员的头像，N最大值为6；<br>
	 * 头像显示规则为<br>
	 * 人数不超过6，则直接显示所有人员头像<br> 
	 * 如果人数大于6人，则显示前5个人员头像加一个"更多"符号.
	 * */
	private void initView() {
		// Pair rooms get the voice-call text; all other room types get the conference text.
		mResultTipView = (TextView) findViewById(R.id.incoming_resultTip);
		mResultTipView.setText(!mIsPairRoom ? "邀请你加入电话会议" : "邀请你加入语音通话");
		Drawable[] drawables = mResultTipView.getCompoundDrawables();
		// Index 2 is the right compound drawable. When present it is cast to AnimationDrawable and
		// started, so the layout must put an animation there.
		if (drawables[2] != null) {
			((AnimationDrawable) drawables[2]).start();
		}
		mHangupBtn = (Button) findViewById(R.id.fav_incomming_bottombar_hangup);
		mHangupBtn.setOnClickListener(this);
		mAnswerBtn = (Button) findViewById(R.id.fav_incomming_bottombar_accept);
		mAnswerBtn.setOnClickListener(this);

		// 显示接听信息... 获取当前发起人的对象状态
		ImageView senderImage = (ImageView) findViewById(R.id.incoming_senderImage);
		TextView senderNameView = (TextView) findViewById(R.id.incoming_senderName);
		IContacts mContacts = ContactsHostManager.getContacts();
		// The sender is looked up by id. An unknown sender leaves the avatar unset and the name
		// blank.
		User user = mContacts.getUser(mIncommingParam.getSenderId());
		if (user != null) {
			senderNameView.setText(user.getName());
			CommonUtils.loadImage(senderImage, user.getImageUrl());
		} else {
			// 获取不到发起人信息，名字置空
			AVLogUtils.w(TAG, "initView mSenderEntity is null.");
			senderNameView.setText("");
		}
		// 选择是否显示成员列表
		View membersLayout = findViewById(R.id.incoming_member_list_layout);
		showMemberListIfMultiRoom(membersLayout, mContacts);
	}

	/**
	 * 是否显示成员列表.最多显示6个，人数大于6时第六个为更多显示
	 * */
	private void showMemberListIfMultiRoom(final View membersLayout, final IContacts mContacts) {
		int roomType = mIncommingParam.getRoomType();
		// 如果是多方会话
		if (AVBaseRoomParam.RoomType.isMultiRoom(roomType)) {
			AVLogUtils.d(TAG, "initView is Multi Room");
			membersLayout.setVisibility(View.VISIBLE);
			mMembersListView = (LinearLayout) findViewById(R.id.incoming_member_show_list_view);
			// 成员包括所有接收人与发起人
			List<Integer> allMembers = mIncommingParam.getReceiverLists();
			// Adding the sender to a set collapses duplicates: receivers [3, 5, 5] with sender 3
			// give the ids {3, 5}.
			HashSet<Integer> memberSet = new HashSet<Integer>();
			if (allMembers != null) {
				memberSet.addAll(allMembers);
			}
			memberSet.add(mIncommingParam.getSenderId());
			List<User> mAllUsers = mContacts.getUserByIds(memberSet);
			// The size of the returned user list, not the number of ids, drives the avatar slots.
			int allNumbers = mAllUsers.size();
			AVLogUtils.d(TAG, "mAllUser allNumbers = " + allNumbers);
			// Every slot shares one 40 dp square layout with 5.5 dp side margins.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(StringUtils.dip2px(40), StringUtils.dip2px(40));
			layoutParams.leftMargin = StringUtils.dip2px(5.5f);
			layoutParams.rightMargin = StringUtils.dip2px(5.5f);
			// 头像显示，如果小于等于6个，直接显示；如果大于6个，只显示前5个，第六个为"更多"图标
			for (int i = 1; i <= allNumbers; i++) {
				// Slots are 1-based. With 8 users, slots 1 to 5 get avatars, slot 6 the more icon,
				// and slot 7 breaks, giving six views. With exactly 6 users, all six slots are
				// avatars.
				if (i > 6) {
					// 只显示前5个与更多图标
					AVLogUtils.d(TAG, "not more 6 members.");
					break;
				} else if (i == 6 && allNumbers > 6) {
					// 人数大于6，第六个位置显示为"更多"
					AVLogUtils.d(TAG, "more 6 members, show fav_member_more pic");
					ImageView moreImageView = new ImageView(this);
					moreImageView.setImageResource(R.drawable.fav_member_more);
					moreImageView.setScaleType(ImageView.ScaleType.CENTER);
					mMembersListView.addView(moreImageView, layoutParams);
				} else {
					RoundImageView header = new RoundImageView(this);
					// A null entry still adds an empty RoundImageView, so later avatars keep their
					// positions.
					if (mAllUsers.get(i - 1) != null) {
						CommonUtils.loadImage(header, mAllUsers.get(i - 1).getImageUrl());
					}
					mMembersListView.addView(header, layoutParams);
				}
			}
		} else if (AVBaseRoomParam.RoomType.isPairRoom(roomType)) {
			// 如果是单方会话
			AVLogUtils.d(TAG, "initView is pair room.");
			membersLayout.setVisibility(View.GONE);
		} else {
			// 如果是未知类型，只记录日志
			AVLogUtils.d(TAG, "initView unknown incomming type = " + roomType);
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.fav_incomming_bottombar_hangup:
			if (!hasClickedHangup) {
				hasClickedHangup = true;
				btnClickOnHangUp();
			}
			break;
		case R.id.fav_incomming_bottombar_accept:
			if (!hasClickedAccept) {
				hasClickedAccept = true;
				btnClickOnAccept();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 挂断紧接着销毁自身，并且停止所有音频与震动
	 * */
	private void btnClickOnHangUp() {
		AVLogUtils.d(TAG, "hangup BtnClick.");
		// 接听按钮失效，以免再点击接听
		mAnswerBtn.setEnabled(false);
		// Accept is disabled first, so no tap can accept during the 1.5 s before finish. The tip
		// and teardown run before the hang-up request, so the screen ends whatever that request
		// returns; both of its callbacks only log.
		showTipAndFinish(mIsPairRoom ? "已拒绝，通话结束" : "通话结束");
		mFAVCommunicationer.hangup(new FSAVCommunicationStatusListener.OnHangupStatusListener() {
			@Override
			public void onSuccess() {
				AVLogUtils.d(TAG, "hangup onSuccess.");
			}

			@Override
			public void onFailed() {
				AVLogUtils.e(TAG, "hangup onFailed.");
			}
		});
	}

	/**
	 * 首先让接听按钮失效<br>
	 * 其次停止铃声与震动<br> 
	 * 接着接听<br> 
	 * 1. 接听成功后，判断通话是多方通话还是单方通话 <br>
	 * 2. 如果是多方会议，跳转到多方通话界面<br>
	 * 3. 如果是单聊，跳转到单人通话界面
	 * */
	private void btnClickOnAccept() {
		AVLogUtils.d(TAG, "accept BtnClick.");
		// Ringing and vibration stop as soon as the user accepts, before any network result.
		mAnswerBtn.setEnabled(false);
		RingVibratorUtils.stopRinging();
		RingVibratorUtils.cancelVibrator();
		mResultTipView.setText(mIsPairRoom ? "连接中" : "连接中");
		// This 60 s timeout ends an accept that never reaches a success or failure callback.
		mHandler.sendEmptyMessageDelayed(MSG_ACCEPT_TIMEOUT_60S, 1 * 60 * 1000);
		// startTime is taken when this listener is created, right at the tap. The elapsed
		// milliseconds up to the matching success callback are reported as a stat.
		mFAVCommunicationer.accept(new FSAVCommunicationStatusListener.OnAcceptStatusListener() {
			private final long startTime = SystemClock.elapsedRealtime();

			@Override
			public void onLoginSDKComplete() {
				AVLogUtils.d(TAG, "accept onLoginSDKComplete.");
			}

			@Override
			public void onFailed(final String errorInfo) {
				AVLogUtils.e(TAG, "accept onFailed errorInfo = " + errorInfo);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Status 0 means a timeout, a hang-up or a remote end has already ended
						// the screen, so a late failure shows no second tip.
						if (mCurrentStatus != 0) {
							showTipAndFinish("连接失败");
						}
					}
				});
			}

			/** 接听多方会议 */
			@Override
			public void onEnterRoomComplete(final long roomId) {
				AVLogUtils.d(TAG, "accept onEnterRoomComplete.roomId= " + roomId);
				// Only multi rooms proceed here; pair rooms continue in onOtherResponseComplete.
				if (mCurrentStatus != 0 && AVBaseRoomParam.RoomType.isMultiRoom(mIncommingParam.getRoomType())) {
					// The timeout is removed and the status set to 2 before finish, so no timeout
					// tip follows and onDestroy sees the accepted state.
					mHandler.removeMessages(MSG_ACCEPT_TIMEOUT_60S);
					// 已接听
					mCurrentStatus = 2;
					RingVibratorUtils.stopRinging();
					RingVibratorUtils.cancelVibrator();
					long endTime = SystemClock.elapsedRealtime();
					CommonUtils.startAVMultiAcceptActivity(AVInCommingActivity.this, mIncommingParam);
					FSAVStatUtils.valueStat("AV_54", String.valueOf(endTime - startTime));
					finish();
				}
			}

			/** 接听单人会议 */
			@Override
			public void onOtherResponseComplete(final boolean isAccept) {
				// Pair-room counterpart of onEnterRoomComplete: it opens the pair call screen and
				// reports AV_21 instead of AV_54.
				if (mCurrentStatus != 0 && AVBaseRoomParam.RoomType.isPairRoom(mIncommingParam.getRoomType())) {
					mHandler.removeMessages(MSG_ACCEPT_TIMEOUT_60S);
					// 已接听
					mCurrentStatus = 2;
					RingVibratorUtils.stopRinging();
					RingVibratorUtils.cancelVibrator();
					long endTime = SystemClock.elapsedRealtime();
					CommonUtils.startAVPairAcceptActivity(AVInCommingActivity.this, mIncommingParam);
					FSAVStatUtils.valueStat("AV_21", String.valueOf(endTime - startTime));
					finish();
				}
			}
		});
	}

	private void showTipAndFinish(final String tipText) {
		// Status 0 is set first, so every status-checked callback arriving during the delay does
		// nothing.
		mCurrentStatus = 0;
		// 移除接听超时消息
		mHandler.removeMessages(MSG_ACCEPT_TIMEOUT_60S);
		HostInterfaceManager.getAVContext().getAVCallManager().clearRoomId();
		RingVibratorUtils.stopRinging();
		CommonUtils.showAVToast(tipText);
		RingVibratorUtils.cancelVibrator();
		// finish runs 1500 ms after the toast is shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1500L);
	}

	@Override
	public void onBackPressed() {
		// Back is only logged and super is not called, so the user must answer or reject with the
		// buttons.
		AVLogUtils.d(TAG, "onBackPressed sessionId = " + mIncommingParam.getSessionId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVLogUtils.d(TAG, "onResume");
		// Keeps the screen bright while visible and removes any incoming-call notification posted
		// by onStop.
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
		// 仍在响铃时显示来电通知
		if (mCurrentStatus == 1) {
			// Only while still ringing (status 1) does leaving the screen post a notification
			// whose intent reopens this activity; accepted or ended calls post none.
			Intent intent = new Intent(this, AVInCommingActivity.class);
			intent.putExtra("key_show_content", "邀请您语音通话");
			intent.putExtra("key_noti_tick_text", "示例办公 语音来电中");
			CommonUtils.showNotification(AVInCommingActivity.this, intent);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AVLogUtils.d(TAG, "onDestroy mCurrentStatus = " + mCurrentStatus);
		// Removes the listener instances added in onCreate and passes the final status to
		// tryClearIfIdleState. Ringing and vibration are stopped again in case the activity is
		// destroyed while still at status 1.
		SingletonObjectHolder.getInstance().removeObject(mOnAVHangUpListener);
		SingletonObjectHolder.getInstance().removeObject(mOnAVMultiEndListener);
		HostInterfaceManager.getAVContext().getAVCallManager().tryClearIfIdleState(mCurrentStatus);
		CommonUtils.removeNotification(this);
		RingVibratorUtils.stopRinging();
		RingVibratorUtils.cancelVibrator();
	}

}
