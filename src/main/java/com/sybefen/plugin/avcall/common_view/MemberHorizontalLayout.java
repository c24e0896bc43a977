/*
 * Shows call members as avatar tiles in a horizontally paged ViewPager, six per page and at most
 * 60 members, with a row of page-indicator dots below. setExAvMembers wraps each member with its
 * index and the full list size, then recomputes the page count. When the number of kept members
 * changes, it rebuilds every page and tile and refreshes the dots. It then refreshes every tile
 * from the current data. Each tile carries a ViewHolder tag holding its display position, which
 * indexes mMemberDatas when drawing and on click; page swipes update the current page and the
 * dots, and clicks go to the registered OnMemberClickListener.
 */
package com.sybefen.plugin.avcall.common_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.bean.ExAVMemberInfo;
import com.sybefen.plugin.avcall.common_view.bean.AVMemberViewItem;
import com.sybefen.plugin.avcall.listener.OnMemberClickListener;
import com.sybefen.plugin.avcall.utils.AVLogUtils;
import com.sybefen.plugin.avcall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:音视频会议多人center水平ViewPager
 */
public class MemberHorizontalLayout extends FrameLayout {
    /**
     * 1个页面放多少个人头像？
     */
    public static final int MAX_ROW_MEMBER_NUM = 6;

    private static final String TAG = MemberHorizontalLayout.class.getSimpleName();

    /**
     * 头像列表
     */
    private LayoutInflater mInFlater = null;
    /**
     * The pager, its adapter and the two lists below are filled by initInnerView and rebuilt
     * together by updateLayoutView.
     */
    private ViewPager mViewPager = null;
    private ViewPagerAdapter mAdapter = null;
    /**
     * One LinearLayout per page, in page order; the adapter serves pages straight from this list.
     */
    private ArrayList<LinearLayout> mViewContainer = new ArrayList<LinearLayout>();
    /**
     * Every tile of every page, in creation order, so setExAvMembers can refresh all of them
     * without walking the pages.
     */
    private ArrayList<View> mViewItemList = new ArrayList<View>();

    /**
     * 指示器
     */
    private LinearLayout mIndicator;
    /**
     * Horizontal padding in pixels on each side of every indicator dot.
     */
    private int mIndicatorPadding = 0;

    /**
     * 当前页数
     */
    private int mCurrentPageNumber = 0;

    /**
     * 总页数
     */
    private int mTotalPageCount = 1;

    /**
     * 当前屏幕的密度因子
     */
    private float mDesity = 0;

    /**
     * 当前自己的id
     */
    private int mMyEmpId = 0;

    /**
     * Index in this list equals a tile's display position; it holds at most 60 items.
     */
    private List<AVMemberViewItem> mMemberDatas = new ArrayList<AVMemberViewItem>();

    /**
     * 对外的点击回调
     */
    private OnMemberClickListener mOnMemberClickListener = null;

    /**
     * 设置OnMemberClickListener
     */
    public void setOnMemberClickListener(OnMemberClickListener listener) {
        // A null listener is ignored, so any previously set listener stays in place.
        if (listener == null) {
            AVLogUtils.w(TAG, String.format("setOnMemberClickListener listener is null"));
            return;
        }
        this.mOnMemberClickListener = listener;
    }

    public MemberHorizontalLayout(Context context) {
        this(context, null);
    }

    public MemberHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MemberHorizontalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Compared with each user's id so that the local user's tile is labelled "我" instead of a
        // name.
        mMyEmpId = CommonUtils.getEmployeeId();
        mInFlater = LayoutInflater.from(context);
        mDesity = context.getResources().getDisplayMetrics().density;
        // 2.5dp converted to pixels and truncated by the cast; at density 1.5 this is 3.75, which
        // becomes 3.
        mIndicatorPadding = (int) (2.5 * mDesity);
        initInnerView();
    }

    private void initInnerView() {
        // Inflated without a parent, so the root gets explicit MATCH_PARENT params to fill this
        // frame.
        View mRootView = mInFlater.inflate(R.layout.fav_multi_member_h_vp_list_ui, null);
        mRootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mViewPager = (ViewPager) mRootView.findViewById(R.id.members_container_h_vp);
        mAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // Page swipes must reach this listener to keep mCurrentPageNumber and the dots in step.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mIndicator = (LinearLayout) mRootView.findViewById(R.id.indicator_h_vp);

        addView(mRootView);
    }

    /**
     * 通知重绘
     */
    public void notifyDataChange(List<ExAVMemberInfo> avMemberList) {
        setExAvMembers(avMemberList);
    }

    /**
     * 设置成员信息
     */
    public void setExAvMembers(List<ExAVMemberInfo> avMemberList) {
        // Null or empty input returns early without clearing, so the tiles already shown stay as
        // they were.
        if (avMemberList == null || avMemberList.size() == 0) {
            return;
        }

        int oldMemberCount = mMemberDatas.size();
        mMemberDatas.clear();
        int numbers = avMemberList.size();
        for (int i = 0; i < numbers; i++) {
            // Keeps indices 0 to 59. Each item still records the full size `numbers`, so
            // updateItemView can turn slot 59 into a "more" tile when there are over 60 members.
            if (i > 59) {
                AVLogUtils.i(TAG, "Show 60 members at most, allMembers = " + numbers);
                break;
            }
            mMemberDatas.add(new AVMemberViewItem(i, numbers, avMemberList.get(i)));
        }

        int newMemberCount = mMemberDatas.size();
        // 计算页数
        mTotalPageCount = (newMemberCount + MAX_ROW_MEMBER_NUM - 1) / MAX_ROW_MEMBER_NUM;
        // Pages and tiles are rebuilt only when the kept count changes; with the same count the
        // existing tiles are reused and only refreshed below.
        if (oldMemberCount != newMemberCount) {
            updateLayoutView();

            updateIndicatorSelected(mCurrentPageNumber);
        }

        // 更新数据
        for (View itemView : mViewItemList) {
            updateItemView(itemView);
        }
    }

    /**
     * 刷新布局View
     */
    private void updateLayoutView() {
        // The old pages and tiles are dropped; new ones are built from the freshly computed
        // mTotalPageCount and mMemberDatas.
        mViewContainer.clear();
        mViewItemList.clear();

        for (int i = 0; i < mTotalPageCount; i++) {
            mViewContainer.add(getLayoutChild(i));
        }

        // Clears the pager's children, then notifies the adapter. Because getItemPosition returns
        // POSITION_NONE, the pager re-instantiates every page from mViewContainer.
        mViewPager.removeAllViews();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取页面布局Child
     */
    private LinearLayout getLayoutChild(int mPageNumber) {
        // Six tiles for every page except the last, which gets the remainder.
        final int count = getMemberCount(mPageNumber);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);

        for (int i = 0; i < count; i++) {
            View itemView = mInFlater.inflate(R.layout.fav_multi_member_h_vp_list_item, layout, false);
            itemView.setOnClickListener(mOnClickListener);
            ViewHolder viewHolder = new ViewHolder();
            // Page 2 with i = 2 gives 2 * 6 + 2 = 14, which is the index into mMemberDatas.
            viewHolder.mDisplayPosition = mPageNumber * MAX_ROW_MEMBER_NUM + i;
            viewHolder.mInSpeakingImage = (ImageView) itemView.findViewById(R.id.multi_item_speakingimage_small);
            viewHolder.mHeaderImage = (ImageView) itemView.findViewById(R.id.multi_item_memberImage_small);
            viewHolder.mWaitDotImage = (ImageView) itemView.findViewById(R.id.multi_item_wait_dot_image_small);
            viewHolder.mInVideoImage = (ImageView) itemView.findViewById(R.id.multi_item_in_video_small);
            viewHolder.mNameView = (TextView) itemView.findViewById(R.id.multi_item__memberName_small);
            viewHolder.mTipView = (TextView) itemView.findViewById(R.id.multi_item_resultTip_small);
            // updateItemView and the click listener both read this holder back from the tag.
            itemView.setTag(viewHolder);
            mViewItemList.add(itemView);
            // Fills the tile while it is being built; setExAvMembers refreshes it once more
            // afterwards.
            updateItemView(itemView);// 更新view

            layout.addView(itemView);
        }
        return layout;
    }

    /**
     * 根据展示的时候position获取对应的avMember
     * displayPos = mPageNumber * MAX_ROW_MEMBER_NUM + avViewPos;
     */
    public AVMemberViewItem getMemberItem(int displayPos) {
        // Positions at or past the end of the data return null, and callers treat that as "nothing
        // to draw".
        if (displayPos < mMemberDatas.size()) {
            return mMemberDatas.get(displayPos);
        }
        return null;
    }

    /**
     * 根据显示的页数，获取当前页数里面有多少个child
     */
    public int getMemberCount(int mPageNumber) {
        // Returns 0 when there are no pages or no members. With 13 members the last page (index 2)
        // gets 13 % 6 = 1 tile; with 12 members the last page (index 1) gets a full 6.
        int count = 0;
        // 判断总页数
        if (mTotalPageCount == 0) {
            // 异常情况
            AVLogUtils.e(TAG, "mTotalPageCount == 0!!!");
        } else {
            int allMemberSize = mMemberDatas.size();
            if (allMemberSize == 0) {
                AVLogUtils.e(TAG, "allMemberSize == 0!!!");
            } else {
                if (mPageNumber == mTotalPageCount - 1) {
                    // 最后一页
                    count = (allMemberSize % MAX_ROW_MEMBER_NUM == 0) ? MAX_ROW_MEMBER_NUM : (allMemberSize % MAX_ROW_MEMBER_NUM);
                } else {
                    // 中间页或者首页
                    count = MAX_ROW_MEMBER_NUM;
                }
            }
        }
        return count;
    }

    /**
     * 更新成员头像
     */
    private void updateItemView(View itemView) {
        // Views without a ViewHolder tag are left untouched.
        ViewHolder holder = (ViewHolder) itemView.getTag();

        if (holder != null) {
            AVMemberViewItem memberItem = getMemberItem(holder.mDisplayPosition);
            // A tile whose position has no member keeps its previous content.
            if (memberItem == null) {
                AVLogUtils.w(TAG, "not update, memberInfo is null");
                return;
            }

            // 超过60人时，最后一个位置显示"更多"
            if (memberItem.getPosition() == 59 && memberItem.getMaxCount() > 60) {
                holder.mInSpeakingImage.setVisibility(View.INVISIBLE);
                holder.mHeaderImage.setVisibility(View.INVISIBLE);
                holder.mInVideoImage.setVisibility(View.INVISIBLE);
                holder.mNameView.setVisibility(View.INVISIBLE);
                holder.mTipView.setVisibility(View.INVISIBLE);
                holder.mWaitDotImage.setVisibility(View.VISIBLE);
                holder.mWaitDotImage.setImageResource(R.drawable.fav_member_more_small);
                return;
            }

            // Restores views a previous "more" state may have hidden and clears its image; video
            // icon and tip visibility are set by their own helpers below. The wait animation lives
            // in the background, which this does not touch.
            holder.mInSpeakingImage.setVisibility(View.VISIBLE);
            holder.mHeaderImage.setVisibility(View.VISIBLE);
            holder.mNameView.setVisibility(View.VISIBLE);
            holder.mWaitDotImage.setImageDrawable(null);

            boolean isHasAudio = false;
            // Stays -1 when there is no member info, which hides the tip, stops the wait dots and
            // dims the avatar below.
            int inRoomState = -1;
            ExAVMemberInfo favMemInfo = memberItem.getExMemberInfo();
            if (favMemInfo != null) {
                favMemInfo.hasVideo();
                isHasAudio = favMemInfo.hasAudio();
                // 1:在房间 2:未接通; 3:已结束(退出)
                inRoomState = favMemInfo.getStatus();
            }

            // 设置头像
            if (favMemInfo != null && favMemInfo.getUser() != null) {
                User user = favMemInfo.getUser();
                // The local user sees "我"; everyone else sees the user's name.
                holder.mNameView.setText(mMyEmpId == user.getId() ? "我" : user.getName());
                CommonUtils.loadImage(holder.mHeaderImage, user.getImageUrl());
            }

            // 视频状态
            updateInVideoStatus(holder.mInVideoImage, favMemInfo);

            // 更新发言状态
            updateSpeakingStatus(holder.mInSpeakingImage, isHasAudio);

            // 更新等待动画
            updateWaitDotImage(holder.mWaitDotImage, inRoomState == 0);

            // 更新房间状态
            updateInRoomStateText(holder.mTipView, inRoomState);

            // 更新头像颜色
            if (1 != inRoomState) {
                // 不在房间 半透明蒙版
                holder.mHeaderImage.setColorFilter(Color.parseColor("#80ffffff"), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.mHeaderImage.clearColorFilter();
            }
        }
    }

    /**
     * 更新是否打开了视频
     */
    private void updateInVideoStatus(ImageView mInVideoImage, ExAVMemberInfo favMemInfo) {
        // When video is on, the icon is shown and put in its selected state; otherwise it is
        // removed from layout with GONE.
        boolean isHasVideo = favMemInfo.hasVideo();
        mInVideoImage.setVisibility(isHasVideo ? View.VISIBLE : View.GONE);
        if (isHasVideo) {
            mInVideoImage.setSelected(true);
        }
    }

    /**
     * 更新发言动画
     */
    private void updateSpeakingStatus(ImageView mInSpeakingImage, boolean isHasAudio) {
        // With audio, the speaking background is set and a fresh animation is loaded and started
        // on each refresh; without audio, both are cleared.
        if (isHasAudio) {
            mInSpeakingImage.setBackgroundResource(R.drawable.fav_member_speaking_small);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fav_member_speaking_anim);
            mInSpeakingImage.startAnimation(animation);
        } else {
            mInSpeakingImage.clearAnimation();
            mInSpeakingImage.setBackgroundDrawable(null);
        }
    }

    /**
     * 更新房间状态文本
     */
    private void updateInRoomStateText(TextView mTipView, int inRoomState) {
        // Status 2 shows "未接通" and status 3 shows "已退出"; any other value hides the tip entirely.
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

    /**
     * 更新等待图标的状态
     */
    private void updateWaitDotImage(ImageView mWaitDotImage, boolean showStatus) {
        mWaitDotImage.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        // Relies on the layout giving this view an AnimationDrawable background. The "more" image
        // set via setImageResource is the foreground and does not replace it.
        AnimationDrawable animationDrawable = (AnimationDrawable) mWaitDotImage.getBackground();
        if (showStatus) {
            animationDrawable.start();
        } else if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * 更新指示器
     *
     * @param selectedIndex 选择的index
     */
    private void updateIndicatorSelected(int selectedIndex) {
        // 更新指示器
        if (mTotalPageCount <= 1) {
            mIndicator.removeAllViews();
        } else {
            // 添加
            int count = mIndicator.getChildCount();
            // Missing dots are appended at the end; with 2 dots and 4 pages, two dots are added at
            // indices 2 and 3.
            if (count < mTotalPageCount) {
                int i = mTotalPageCount - count;
                for (int j = 0; j < i; j++) {
                    ImageView indicator = new ImageView(getContext());
                    indicator.setImageResource(R.drawable.fav_member_indicator_selector);
                    indicator.setPadding(mIndicatorPadding, 0, mIndicatorPadding, 0);
                    mIndicator.addView(indicator, count + j);
                }
            }

            // 删除
            if (count > mTotalPageCount) {
                // Surplus dots are removed from the front; with 5 dots and 3 pages, the first 2
                // go. All dots look the same, so which ones go does not matter.
                mIndicator.removeViews(0, count - mTotalPageCount);
            }

            // 更新
            for (int i = 0; i < mTotalPageCount; i++) {
                // Only the dot matching selectedIndex is selected, which lets the selector
                // drawable highlight it.
                mIndicator.getChildAt(i).setSelected(i == selectedIndex);
            }
        }
    }

    /**
     * 页面变换监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // 当前页
            mCurrentPageNumber = position;
            // 更新指示器
            updateIndicatorSelected(mCurrentPageNumber);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 成员点击监听器
     */
    private View.OnClickListener mOnClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            // The tag's display position maps the tile back to its member.
            final AVMemberViewItem memberItem = mMemberDatas.get(viewHolder.mDisplayPosition);
            if (memberItem != null) {
                // The callback fires only when the clicked view's id is
                // multi_item_header_layout_small; it passes the member's list index and info.
                switch (v.getId()) {
                    case R.id.multi_item_header_layout_small:
                        if (mOnMemberClickListener != null) {
                            mOnMemberClickListener.onMemberClick(memberItem.getPosition(), memberItem.getExMemberInfo());
                        }
                        break;
                }
            }
        }
    };

    /**
     * ViewPager适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {

        public int getCount() {
            // One pager page per prebuilt container.
            return mViewContainer.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page views themselves serve as the pager's keys.
            return arg0 == arg1;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are never inflated here; the prebuilt container is attached and returned as
            // its own key.
            container.addView(mViewContainer.get(position));
            return mViewContainer.get(position);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // After a rebuild the list can be shorter than the position being destroyed, so
            // out-of-range positions are skipped.
            if (position < mViewContainer.size()) {
                container.removeView(mViewContainer.get(position));
            }
        }

        public int getItemPosition(Object object) {
            return POSITION_NONE; // 数据变化时重新创建所有页面
        }

    }

    /**
     * One per tile: caches its child views and its display position, which is -1 until
     * getLayoutChild assigns it.
     */
    public class ViewHolder {
        /**
         * 在中间位置显示的index
         */
        public int mDisplayPosition = -1;

        public ImageView mInSpeakingImage = null;

        public ImageView mHeaderImage = null;

        /**
         * 显示等待和退出图片
         */
        public ImageView mWaitDotImage = null;

        /**
         * 是否开启了视频
         */
        public ImageView mInVideoImage = null;

        public TextView mNameView = null;

        public TextView mTipView = null;
    }
}
