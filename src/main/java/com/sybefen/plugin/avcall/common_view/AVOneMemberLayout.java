/*
 * Draws one call member as a tile: avatar, name, a pulsing speaking mask, an animated wait-dot, a
 * video badge and a status tip. setExAVMemberInfo stores an AVMemberViewItem, and update reads its
 * ExAVMemberInfo to set each part's visibility, tint and animation. For item 59 of a list longer
 * than 60, update shows a "more" marker instead. Taps on the avatar or the wait-dot are forwarded
 * to the tile's own click listener, which the grid adapter sets.
 */
package com.sybefen.plugin.avcall.common_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.bean.ExAVMemberInfo;
import com.sybefen.plugin.avcall.common_view.bean.AVMemberViewItem;
import com.sybefen.plugin.avcall.utils.AVLogUtils;
import com.sybefen.plugin.avcall.utils.CommonUtils;

public class AVOneMemberLayout extends RelativeLayout {
	private static final String TAG = AVOneMemberLayout.class.getSimpleName();
	private AVMemberViewItem mExAVMemberInfo = null;
	private LayoutInflater mInflater = null;
	private ImageView mInSpeakingImage = null;// mask on mHeaderImage, and mHeaderImage is InSpeaking image.// main
	private ImageView mHeaderImage = null;// YuanTu image. // main
	private ImageView mWaitDotImage = null;// mask on mHeaderImage, and mHeaderImage is waitting image.// main
	private ImageView mInVideoImage = null;// still in video // main
	private TextView mNameView = null;// user name //bottom
	private TextView mTipView = null;// user status : exit or no connection//bottom
	private Drawable mWaitDotDefaultImage = null;// wait-dot picture from the layout

	/**
	 * Employee id from CommonUtils, read once at construction and compared with each member's user
	 * id to label the user's own tile.
	 */
	private int mMyEmpId = 0;
	public AVOneMemberLayout(Context context) {
		this(context, null);
	}

	public AVOneMemberLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AVOneMemberLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		mMyEmpId = CommonUtils.getEmployeeId();
		initView();

	}

	private void initView() {
		View rootView = mInflater.inflate(R.layout.fav_multi_member_list_item, null);
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		rootView.measure(0, 0);

		mInSpeakingImage = (ImageView) rootView.findViewById(R.id.multi_item_speakingimage);
		mHeaderImage = (ImageView) rootView.findViewById(R.id.multi_item_memberImage);
		mWaitDotImage = (ImageView) rootView.findViewById(R.id.multi_item_wait_dot_image);
		// Saved so that update can put the wait-dot image back after the "more" tile has replaced
		// it.
		mWaitDotDefaultImage = mWaitDotImage.getDrawable();
		mInVideoImage = (ImageView) rootView.findViewById(R.id.multi_item_in_video);
		mNameView = (TextView) rootView.findViewById(R.id.multi_item__memberName);
		mTipView = (TextView) rootView.findViewById(R.id.multi_item_resultTip);
		
		mHeaderImage.setOnClickListener(mOnClickListener);
		mWaitDotImage.setOnClickListener(mOnClickListener);
		setGravity(Gravity.CENTER);
		addView(rootView);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Forwards the tap to this layout, so the listener the grid adapter sets on the tile
			// also fires for taps on the avatar and the wait-dot.
			performClick();
		}
	};

	public void setExAVMemberInfo(AVMemberViewItem avMemberInfo) {
		mExAVMemberInfo = avMemberInfo;
		update();
	}

	private void update() {
		AVMemberViewItem memberItem = mExAVMemberInfo;
		if (memberItem == null) {
			AVLogUtils.w(TAG, "not update, memberInfo is null");
			return;
		}
		// Only the 60th entry of a list longer than 60 becomes the "more" tile. All other parts
		// are hidden, and the method returns before any member data is read.
		if (memberItem.getPosition() == 59) { // 60 is max show
			if (memberItem.getMaxCount() > 60) {
				mInSpeakingImage.setVisibility(View.INVISIBLE);
				mHeaderImage.setVisibility(View.INVISIBLE);
				mInVideoImage.setVisibility(View.INVISIBLE);
				mNameView.setVisibility(View.INVISIBLE);
				mTipView.setVisibility(View.INVISIBLE);
				mWaitDotImage.setVisibility(View.VISIBLE);
				mWaitDotImage.setImageResource(R.drawable.fav_member_more);
				return;
			}
		}

		// Undoes the "more" tile state, since a recycled tile may have shown it; the video badge,
		// wait-dot and tip get their visibility from the calls below.
		mInSpeakingImage.setVisibility(View.VISIBLE);
		mHeaderImage.setVisibility(View.VISIBLE);
		mNameView.setVisibility(View.VISIBLE);
		mWaitDotImage.setImageDrawable(mWaitDotDefaultImage);
		boolean isHasVideo = false;
		boolean isHasAudio = false;
		// Stays -1 when there is no member info, which hides the wait-dot and the tip and, because
		// it is not 1, dims the avatar.
		int inRoomState = -1; // no known status
		ExAVMemberInfo favMemInfo = memberItem.getExMemberInfo();
		if (favMemInfo != null) {
			isHasVideo = favMemInfo.hasVideo();
			isHasAudio = favMemInfo.hasAudio();
			inRoomState = favMemInfo.getStatus();
		}

		// Without a user the name and avatar are left as they were.
		if (favMemInfo != null && favMemInfo.getUser() != null) {
			User user = favMemInfo.getUser();
			// The user's own tile shows a fixed self label instead of the user's name.
			mNameView.setText(mMyEmpId == user.getId() ? "我" : user.getName());
			CommonUtils.loadImage(mHeaderImage, user.getImageUrl());
		}

		mInVideoImage.setVisibility(isHasVideo ? View.VISIBLE : View.GONE);
		mInVideoImage.setSelected(true);
		updateSpeakingStatus(isHasAudio);
		updateWaitDotImage(inRoomState == 0); // 0: connecting
		updateInRoomStateText(inRoomState);
		// Any state other than 1 dims the avatar with a multiply colour filter, and state 1 shows
		// it unfiltered.
		if (1 != inRoomState) {// status is not connected
			mHeaderImage.setColorFilter(Color.parseColor("#80ffffff"), PorterDuff.Mode.MULTIPLY);
		} else {
			mHeaderImage.clearColorFilter();
		}


	}

	/**
	 * mask on mHeaderImage, and mHeaderImage is InSpeaking image.
	 * @param isHasAudio
	 */
	private void updateSpeakingStatus(boolean isHasAudio) {
		if (isHasAudio) {
			// While audio is present, the speaking animation is reloaded and restarted on every
			// update.
			mInSpeakingImage.setBackgroundResource(R.drawable.fav_member_speaking);
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.fav_member_speaking_anim);
			mInSpeakingImage.startAnimation(animation);
		} else {
			mInSpeakingImage.clearAnimation();
			mInSpeakingImage.setBackgroundDrawable(null);
		}
	}

	/**
	 * mask on mHeaderImage, and mHeaderImage is waitting image.
	 * @param showStatus
	 */
	private void updateWaitDotImage(boolean showStatus) {
		mWaitDotImage.setVisibility(showStatus ? View.VISIBLE : View.GONE);
		// The wait-dot's background must be an AnimationDrawable or this cast throws; its
		// animation runs only while the dot is visible.
		AnimationDrawable animationDrawable = (AnimationDrawable) mWaitDotImage.getBackground();
		if (showStatus) {
			animationDrawable.start();
		} else {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}

	/**
	 * update the status tip;<br>
	 * <b>2 (disconnected):</b> show "未接通"<br>
	 * <b>3 (exited):</b> show "已退出"<br>
	 * otherwise the tip is hidden<br>
	 * @param inRoomState
	 */
	private void updateInRoomStateText(int inRoomState) {
		// States other than 2 and 3, including -1, hide the tip.
		if (2 == inRoomState) {
			mTipView.setText("未接通");
			mTipView.setVisibility(View.VISIBLE);
		} else if (3 == inRoomState) {
			mTipView.setText("已退出");
			mTipView.setVisibility(View.VISIBLE);
		} else {
			mTipView.setVisibility(View.GONE);
		}
	}

}
