/*
 * Renders one call participant as an avatar tile. The constructor inflates the member item layout
 * once. setExAVMemberInfo then stores an AVMemberViewItem, and updateView maps it onto the avatar,
 * name, wait animation, result tip, mute, video and manager icons. enlarge resizes the tile to a
 * 48dp avatar and sets largeMode, which updateView reads on every refresh, so its icon effects
 * apply from the next refresh on. Taps on the avatar or the wait image are re-fired as a click on
 * this whole layout.
 */
package com.sybefen.plugin.avcall.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetra.fs.common_utils.FSScreen;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.view.bean.AVMemberViewItem;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;

public class AVOneMemberLayout extends RelativeLayout {
    private static final String TAG = AVOneMemberLayout.class.getSimpleName();

    private AVMemberViewItem memberViewItem = null;
    private LayoutInflater inflater = null;

    // 头像区域
    private FrameLayout imageLayout;
    // header layout
    private RelativeLayout headerLayout;
    // 头像
    private RoundImageView memberImage = null;
    // 等待动画
    private ImageView waitDotImage = null;
    // 静音（大）点图标
    private ImageView muteImage = null;
    // 视频标志和下方的图标
    private ImageView inVideoImage = null;
    /**
     * 视频图标在右侧
     */
    private ImageView inVideoRightImage = null;
    //底部的layout 里面放在圆形图片 主持人图标  静音图标
    private LinearLayout bottomLayout;
    //主持人的底部圆弧
    private AVBottomArcView bottomArcView;
    // 名字
    private TextView memberNameText = null;
    // 未接通、已退出
    private TextView resultTipText = null;
    //主持人字样 主持人图标
    private TextView managerText = null;

    //判断是否是大头像的模式
    private boolean largeMode = false;

    /**
     * Employee id of the current user, read once at construction and compared with each member's
     * id so the own tile shows "我" instead of a name.
     */
    private int myUserId = 0;

    /**
     * 是否启用说话状态
     */
    private boolean speakingStatusEnable = true;

    /**
     * 是否显示主持人图标
     */
    private boolean showManagerArc = false;

    public AVOneMemberLayout(Context context) {
        this(context, null);
    }

    public AVOneMemberLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance inflates its views before any setter
     * can run, and all view fields are set afterwards.
     */
    public AVOneMemberLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        myUserId = CommonUtils.getEmployeeId();

        initViews();
    }

    /**
     * 初始化成员控件
     *
     */
    private void initViews() {

        // Inflated with a null parent, so explicit WRAP_CONTENT params are set before the item is
        // added to this layout.
        View item = inflater.inflate(R.layout.fav_multi_member_list_item,
                null);
        item.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // 0 equals a MeasureSpec of mode UNSPECIFIED and size 0, so the item is measured at its
        // natural size.
        item.measure(0, 0);

        imageLayout = (FrameLayout) item
                .findViewById(R.id.multi_item_image_layout);
        headerLayout = (RelativeLayout) item.findViewById(R.id.multi_item_header_layout);
        bottomLayout = (LinearLayout) item.findViewById(R.id.ll_bottom);
        memberImage = (RoundImageView) item
                .findViewById(R.id.multi_item_memberImage);
        bottomArcView = (AVBottomArcView) item.findViewById(R.id.av_bottom_arc_view);
        waitDotImage = (ImageView) item
                .findViewById(R.id.multi_item_wait_dot_image);
        inVideoRightImage = (ImageView) item.findViewById(R.id.multi_item_in_video_right);

        muteImage = (ImageView) item
                .findViewById(R.id.multi_item_mute_image);
        inVideoImage = (ImageView) item.findViewById(R.id.multi_item_in_video);
        memberNameText = (TextView) item
                .findViewById(R.id.multi_item__memberName);
        resultTipText = (TextView) item.findViewById(R.id.multi_item_resultTip);
        managerText = (TextView) item.findViewById(R.id.multi_item_manager);

        // These children take their own clicks, so forwarding to performClick lets a tap on them
        // reach the listener set on this layout.
        memberImage.setOnClickListener(forwardClickListener);
        waitDotImage.setOnClickListener(forwardClickListener);

        setGravity(Gravity.CENTER);
        addView(item);
    }

    /**
     * 切换为大头像模式
     */
    public void enlarge() {
        // Layout params are changed in place and apply at the next layout pass; largeMode also
        // makes updateMuteIcon hide the mute icon and updateInVideoIcon drive the right-side video
        // icon.
        largeMode = true;

        imageLayout.getLayoutParams().width = FSScreen.dp2px(getContext(), 48);
        imageLayout.getLayoutParams().height = FSScreen.dp2px(getContext(), 48);

        headerLayout.getLayoutParams().width = FSScreen.dp2px(getContext(), 48);
        headerLayout.getLayoutParams().height = FSScreen.dp2px(getContext(), 48);

        inVideoRightImage.getLayoutParams().height = FSScreen.dp2px(getContext(), 15);
        inVideoRightImage.getLayoutParams().width = FSScreen.dp2px(getContext(), 15);
        muteImage.getLayoutParams().width = FSScreen.dp2px(getContext(), 11);
        muteImage.getLayoutParams().height = FSScreen.dp2px(getContext(), 11);

        resultTipText.setTextSize(10);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inVideoImage.getLayoutParams();
        // Only the right and bottom margins become 1.5dp; the left and top margins are kept.
        lp.setMargins(lp.leftMargin, lp.topMargin, FSScreen.dp2px(getContext(), 1.5f), FSScreen.dp2px(getContext(), 1.5f));

        bottomLayout.getLayoutParams().width = FSScreen.dp2px(getContext(), 36);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The bottom row gets a 2.5dp top margin, while its left, right and bottom margins are
        // copied from the video icon's params just adjusted.
        params2.setMargins(lp.leftMargin, FSScreen.dp2px(getContext(), 2.5f), lp.rightMargin, lp.bottomMargin);
        memberNameText.setTextSize(10);
        memberImage.setmBorderPaintThick(0);

        ViewGroup.LayoutParams layoutParam = inVideoImage.getLayoutParams();

        layoutParam.height = FSScreen.dp2px(getContext(), 15);
        layoutParam.width = FSScreen.dp2px(getContext(), 15);
        inVideoImage.setLayoutParams(layoutParam);

        removeView(muteImage);
    }

    public void setEnableCache(boolean enable) {
        memberImage.setEnableCache(enable);
    }

    public void setIsShowManagerArc(boolean isShowManagerArc) {
        showManagerArc = isShowManagerArc;
    }

    public void setExAVMemberInfo(AVMemberViewItem memberViewItem) {
        this.memberViewItem = memberViewItem;
        updateView();
    }

    public void setSpeakingStatusEnable(boolean speakingStatusEnable) {
        this.speakingStatusEnable = speakingStatusEnable;
    }

    /**
     * Each refresh rebuilds the tile from memberViewItem alone, so it can be called again whenever
     * member state changes; without an item it only logs and returns.
     */
    public void updateView() {
        if (memberViewItem == null) {
            AVLogUtils.logDebug(TAG, "not update, memberInfo is null");
            return;
        }

        // 超出显示上限时显示“更多”
        if (memberViewItem.getIndex() == 59
                && memberViewItem.getTotalCount() > 60) {
            memberImage.setVisibility(View.INVISIBLE);

            inVideoImage.setVisibility(View.INVISIBLE);

            memberNameText.setVisibility(View.INVISIBLE);
            resultTipText.setVisibility(View.INVISIBLE);
            waitDotImage.setVisibility(View.VISIBLE);
            waitDotImage.setImageResource(R.drawable.fav_member_more);
            return;
        }

        // A view that was a more tile earlier gets the avatar and name back here. Clearing the
        // image drawable removes the more icon, while the wait animation lives on the background
        // and is unaffected.
        memberImage.setVisibility(View.VISIBLE);
        memberNameText.setVisibility(View.VISIBLE);
        waitDotImage.setImageDrawable(null);

        FSAVMemberInfo memberInfo = memberViewItem.getMemberInfo();
        /**
         * 是否视频使能
         */
        boolean isCameraEnable = false;
        // The camera flag stays false when the item carries no member info.
        if (memberInfo != null) {
            isCameraEnable = memberInfo.isCameraEnabled();
        }
        if (memberInfo != null && memberInfo.getUser() != null) {
            User userInfo = memberInfo.getUser();

            memberNameText.setText(myUserId == userInfo.getId() ? "我" : userInfo
                    .getName());
            memberNameText.requestLayout();

            // 头像地址变化时才刷新头像
            String userPicPath = memberImage.getUserPicPath();
            // A null stored path forces the first load, and an equal URL skips reloading the same
            // image on each refresh.
            if (userPicPath == null || !userPicPath.equals(userInfo.getImageUrl())) {
                CommonUtils.displayAvatar(memberImage, userInfo.getImageUrl());
                memberImage.setUserPicPath(userInfo.getImageUrl());
            }

        }
        //是否在视频状态
        inVideoImage.setVisibility(isCameraEnable ? View.VISIBLE : View.INVISIBLE);
        inVideoImage.setSelected(true);
        //显示等待图标还是结果图标
        if (memberViewItem.getMemberInfo().getUser().getId() != CommonUtils.getEmployeeId()) {

            updateWaitDot(memberViewItem.getMemberInfo().getMemberResult().state == 0);
            updateResultTip(memberViewItem.getMemberInfo().getMemberResult().state);
        } else {
            waitDotImage.setVisibility(View.GONE);
            resultTipText.setVisibility(View.GONE);
            memberImage.clearColorFilter();
        }

        //显示静音图标
        updateMuteIcon(memberViewItem.getMemberInfo().getMemberResult().state);
        //显示视频标志
        updateInVideoIcon();
        //主持人图标
        updateManagerArc();

        // This final tint overrides the one set by updateResultTip: for another member any state
        // other than 1 is grayed, e.g. state 0 (waiting) ends up gray even though updateResultTip
        // cleared the filter.
        if (memberViewItem.getMemberInfo().getMemberResult().state != 1 && memberViewItem.getMemberInfo().getUser().getId() != CommonUtils.getEmployeeId()) {
            memberImage.setColorFilter(Color.parseColor("#ff666666"), PorterDuff.Mode.MULTIPLY);
        } else {
            memberImage.clearColorFilter();
        }

    }

    /**
     * Only large mode touches the right-side video icon; in the small tile it keeps whatever
     * visibility the layout gives it.
     */
    private void updateInVideoIcon() {
        if (largeMode) {
            inVideoRightImage.setVisibility((memberViewItem.getMemberInfo().isCameraEnabled()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The arc and manager label show only when the flag is on, IsCompere is 1, and the member is
     * either in state 1 or the current user.
     */
    private void updateManagerArc() {
        if (showManagerArc && memberViewItem.getMemberInfo().getMemberResult().IsCompere == 1
                && (memberViewItem.getMemberInfo().getMemberResult().state == 1 || memberViewItem.getMemberInfo().getUser().getId() == CommonUtils.getEmployeeId())) {
            bottomArcView.setVisibility(VISIBLE);
            bottomArcView.setManagerBottomArc(true);
            managerText.setVisibility(VISIBLE);
        } else {
            bottomArcView.setManagerBottomArc(false);
            bottomArcView.setVisibility(INVISIBLE);
            managerText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Needs a member item already set, since it reads memberViewItem directly. The icon shows when
     * IsSilent is 0 and the member is in state 1 or is the current user, and it is always hidden
     * in large mode.
     */
    public void updateMuteIcon(int memberState) {
        if (!largeMode) {
            if (memberViewItem.getMemberInfo().getMemberResult().IsSilent == 0 && (memberState == 1 || memberViewItem.getMemberInfo().getUser().getId() == CommonUtils.getEmployeeId())) {
                muteImage.setVisibility(View.VISIBLE);
            } else {
                muteImage.setVisibility(View.GONE);

            }
        } else {
            muteImage.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新等待动画
     */
    private void updateWaitDot(boolean isVisible) {
        // The background must be an AnimationDrawable or this cast throws; stop is called only
        // when the animation is running.
        waitDotImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        AnimationDrawable anim = (AnimationDrawable) waitDotImage
                .getBackground();
        if (isVisible) {
            anim.start();
        } else {
            if (anim.isRunning())
                anim.stop();
        }
    }

    /**
     * 刷新未接通、已退出状态
     */
    private void updateResultTip(int memberState) {
        // States 2 and 3 get their tip text and a gray tint, and any other state hides the tip and
        // clears the tint, which updateView may then override.
        if (2 == memberState) {
            resultTipText.setText("未接通");
            resultTipText.setVisibility(View.VISIBLE);
            memberImage.setColorFilter(Color.parseColor("#ff666666"), PorterDuff.Mode.MULTIPLY);
        } else if (3 == memberState) {
            resultTipText.setText("已退出");
            resultTipText.setVisibility(View.VISIBLE);
            memberImage.setColorFilter(Color.parseColor("#ff666666"), PorterDuff.Mode.MULTIPLY);
        } else {
            resultTipText.setVisibility(View.GONE);

            memberImage.clearColorFilter();
        }
    }

    /**
     * Field initializers run after super() and before the rest of the constructor body, so this
     * listener already exists when initViews assigns it.
     */
    private OnClickListener forwardClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            performClick();
        }
    };
}
