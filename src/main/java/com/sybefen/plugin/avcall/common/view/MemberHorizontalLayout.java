/*
 * Shows up to 60 call members in pages of six inside a ViewPager, with a dot indicator below it.
 * setExAvMembers wraps each member in an AVMemberViewItem carrying its index and the full member
 * count. It rebuilds the pages only when the item count changes, then refreshes every item view
 * from memberItems through the ViewHolder stored as its tag. pageLayouts holds one LinearLayout
 * per page for the adapter, and itemViews holds every member view across all pages. Page swipes
 * update currentPage and the selected dot.
 */
package com.sybefen.plugin.avcall.common.view;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.define.OnMemberClickListener;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.view.bean.AVMemberViewItem;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议成员横向分页展示
 */
public class MemberHorizontalLayout extends FrameLayout {

    private static final String TAG = MemberHorizontalLayout.class.getSimpleName();

    private LayoutInflater inflater = null;

    private ViewPager viewPager = null;
    private ViewPagerAdapter adapter = null;

    private ArrayList<View> itemViews = new ArrayList<>();

    // 底部的小点
    private LinearLayout indicatorLayout;

    /**
     * 2.5dp converted to pixels with the screen density and truncated to an int.
     */
    private int indicatorPadding = 0;

    // 当前的页数，从0开始
    private int currentPage = 0;

    // 总的页数
    private int totalPageCount = 1;

    private float density = 0F;

    private int myUserId = 0;

    private List<AVMemberViewItem> memberItems = new ArrayList<>();

    /**
     * 用来装载viewPager每一页数据的
     */
    private ArrayList<LinearLayout> pageLayouts = new ArrayList<>();

    private OnMemberClickListener memberClickListener = null;

    public MemberHorizontalLayout(Context context) {
        this(context, null);
    }

    /**
     * 多人圈子成员布局 我们把圈子成员选择做成一个公共控件 方便在其他地方也可以使用
     * 
     * @param context
     * @param attrs
     */
    public MemberHorizontalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberHorizontalLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        myUserId = CommonUtils.getEmployeeId();

        inflater = LayoutInflater.from(context);

        density = context.getResources().getDisplayMetrics().density;

        indicatorPadding = (int) (2.5 * density);

        initViews();
    }

    private void initViews() {
        // 初始化成员分页的View
        View item = inflater.inflate(R.layout.fav_multi_member_h_vp_list_ui,
                null);
        item.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewPager = (ViewPager) item.findViewById(R.id.members_container_h_vp);

        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        indicatorLayout = (LinearLayout) item.findViewById(R.id.indicator_h_vp);

        addView(item);
    }

    /**
     * 设置成员信息
     * 
     */
    public void setExAvMembers(List<FSAVMemberInfo> exAvMemberInfo) {
        // A null or empty list returns at once, leaving the previous pages on screen.
        if (exAvMemberInfo == null || exAvMemberInfo.size() == 0) { // 没有成员停止刷新
            return;
        }

        // oldSize is taken before clearing, so the new count can be compared with it to decide
        // whether pages must be rebuilt.
        int oldSize = 0;
        if (memberItems != null) {
            oldSize = memberItems.size();
            memberItems.clear();
        }

        int allSize = exAvMemberInfo.size();
        for (int i = 0; i < allSize; i++) {
            // 限制成员最多显示数量
            if (i > 59) {
                AVLogUtils.logInfo(TAG, "Show 60 members at most, allMembers = " + allSize);
                break;
            }

            memberItems.add(new AVMemberViewItem(i, allSize,
                    exAvMemberInfo.get(i)));
        }

        // The page count is the ceiling of newSize / 6: 13 members give (13 + 5) / 6 = 3 pages.
        int newSize = memberItems.size();

        // 刷新新加载的页面布局
        totalPageCount = (newSize + 6 - 1)
                / 6;
        // 成员数量变化时重建页面
        if (oldSize != newSize) {
            // With an unchanged count, the existing views are reused and only refreshed below;
            // currentPage is not reset, so the indicator keeps the same selected index.
            rebuildPages();
            // 需要刷新indicator
            updateIndicator(currentPage);
        }

        // 刷新原有页布局
        for (View itemView : itemViews) {
            updateItemView(itemView);
        }

    }

    /**
     * 重建每一页的布局
     */
    private void rebuildPages() {
        // The old views are dropped and the pager emptied; because getItemPosition returns
        // POSITION_NONE, notifyDataSetChanged makes the pager re-instantiate every page from the
        // new list.
        pageLayouts.clear();
        itemViews.clear();

        for (int i = 0; i < totalPageCount; i++) {
            pageLayouts.add(createPageLayout(i));
        }
        viewPager.removeAllViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each item's holder records its global position pageIndex * 6 + i, e.g. page 2, slot 3 is
     * position 15. Every view is filled before being added to the page and to itemViews.
     */
    private LinearLayout createPageLayout(int pageIndex) {
        int pageMemberCount = getPageMemberCount(pageIndex);

        LinearLayout pageLayout = new LinearLayout(getContext());
        pageLayout.setGravity(Gravity.CENTER);

        View item;
        ViewHolder holder;
        for (int i = 0; i < pageMemberCount; i++) {
            item = inflater.inflate(R.layout.fav_multi_member_h_vp_list_item,
                    pageLayout, false);
            item.setOnClickListener(itemClickListener);

            holder = new ViewHolder();
            holder.position = pageIndex * 6
                    + i;

            holder.muteImage = (ImageView) item
                    .findViewById(R.id.multi_item_mute_image);
            holder.memberImage = (ImageView) item
                    .findViewById(R.id.multi_item_memberImage_small);
            holder.waitDotImage = (ImageView) item
                    .findViewById(R.id.multi_item_wait_dot_image_small);
            holder.inVideoImage = (ImageView) item
                    .findViewById(R.id.multi_item_in_video_small);
            holder.memberNameText = (TextView) item
                    .findViewById(R.id.multi_item__memberName_small);
            holder.resultTipText = (TextView) item
                    .findViewById(R.id.multi_item_resultTip_small);

            item.setTag(holder);

            itemViews.add(item);
            updateItemView(item);
            pageLayout.addView(item);
        }
        return pageLayout;
    }

    /**
     * The last page gets the remainder when the count is not a multiple of six. With 13 members
     * and 3 pages, page 2 holds 13 % 6 = 1; with 12 members the remainder is 0, so the last page
     * holds a full 6.
     */
    public int getPageMemberCount(int pageIndex) {
        int pageMemberCount;
        if (totalPageCount == 0) {
            pageMemberCount = 0;
            AVLogUtils.logWithCallInfo(TAG, "mTotalPageCount == 0!!!");
        } else {
            int allMemberSize = memberItems.size();

            if (allMemberSize == 0) {
                pageMemberCount = 0;
                AVLogUtils.logWithCallInfo(TAG, "allMemberSize == 0!!!");
            } else if (pageIndex == totalPageCount - 1
                    && allMemberSize % (6) != 0) {
                pageMemberCount = allMemberSize % (6);
            } else {
                pageMemberCount = 6;
            }
        }

        return pageMemberCount;
    }


    /**
     * A view without a holder, or whose position lies beyond memberItems, is left untouched.
     */
    private void updateItemView(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }

        AVMemberViewItem memberItem = null;
        if (holder.position < memberItems.size()) {
            memberItem = memberItems.get(holder.position);
        }
        if (memberItem == null) {
            AVLogUtils.logDebug(TAG, "not update, memberInfo or memberResult is null");
            return;
        }

        // 超出显示上限时显示“更多”
        if (memberItem.getIndex() == 59
                && memberItem.getTotalCount() > 60) {
            holder.memberImage.setVisibility(View.INVISIBLE);
            holder.inVideoImage.setVisibility(View.INVISIBLE);
            holder.memberNameText.setVisibility(View.INVISIBLE);
            holder.resultTipText.setVisibility(View.INVISIBLE);
            holder.waitDotImage.setVisibility(View.VISIBLE);
            holder.waitDotImage.setImageResource(R.drawable.fav_member_more_small);
            return;
        }

        FSAVMemberInfo memberInfo = memberItem.getMemberInfo();

        // Restores the avatar and name after a possible more tile, and clears its icon; the video,
        // tip and wait views are set by the helpers below.
        holder.memberImage.setVisibility(View.VISIBLE);
        holder.memberNameText.setVisibility(View.VISIBLE);
        holder.waitDotImage.setImageDrawable(null);

        // 名字 头像
        if (memberInfo != null && memberInfo.getUser() != null) {
            User user = memberInfo.getUser();
            holder.memberNameText.setText(myUserId == user.getId() ? "我" : user.getName());
            // The avatar is reloaded on every refresh, with no comparison against the previous
            // URL.
            CommonUtils.displayAvatar(holder.memberImage, user.getImageUrl());
        }
        // 更新视频开关状态
        updateVideoIcon(holder.inVideoImage, memberInfo);
        // 刷新等待旋转图标显示
        updateWaitDot(holder.waitDotImage, memberInfo.getMemberResult().state);
        // 刷新图标状态显示
        updateResultTip(holder.resultTipText, memberInfo.getMemberResult().state);

        // 刷新静音按钮
        updateMuteIcon(memberInfo, holder.muteImage, memberInfo.getMemberResult().state);

        // 更新头像遮挡
        if (memberInfo.getMemberResult().state != 1 && memberInfo.getUser().getId() != CommonUtils.getEmployeeId()
                || memberInfo.getMemberResult().IsSilent == 0) {
            holder.memberImage.setColorFilter(Color.parseColor("#ff666666"), PorterDuff.Mode.MULTIPLY);
        } else {
            holder.memberImage.clearColorFilter();
        }

    }

    /**
     * Shows the icon only for IsSilent 0 together with state 1, with no special case for the
     * current user; a null memberInfo leaves the icon as it was.
     */
    public void updateMuteIcon(FSAVMemberInfo memberInfo, ImageView muteImageView,
            int memberState) {
        if (memberInfo != null) {
            if (memberInfo.getMemberResult().IsSilent == 0 && memberState == 1) {
                muteImageView.setVisibility(View.VISIBLE);
            } else {
                muteImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The selected state is set only when the camera is enabled and is not reset when it turns
     * off.
     */
    private void updateVideoIcon(ImageView videoImage, FSAVMemberInfo memberInfo) {
        boolean enable = memberInfo.isCameraEnabled();
        videoImage.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable) {
            // 在线
            videoImage.setSelected(true);
        }
    }

    /**
     * 刷新未接通、已退出状态
     */
    private void updateResultTip(TextView tipText, int memberState) {
        if (2 == memberState) {
            tipText.setText("未接通");
            tipText.setVisibility(View.VISIBLE);
        } else if (3 == memberState) {
            tipText.setText("已退出");
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新等待动画
     */
    private void updateWaitDot(ImageView dotImage, int memberState) {
        // State 0 shows and starts the animation; the background must be an AnimationDrawable or
        // the cast throws.
        dotImage.setVisibility(memberState == 0 ? View.VISIBLE : View.GONE);
        AnimationDrawable anim = (AnimationDrawable) dotImage.getBackground();
        if (memberState == 0) {
            anim.start();
        } else {
            if (anim.isRunning()) {
                anim.stop();
            }
        }
    }

    public class ViewHolder {
        /**
         * Stays -1 until createPageLayout assigns the member's global position.
         */
        public int position = -1;
        public ImageView memberImage = null;
        public ImageView muteImage;
        public ImageView waitDotImage = null;
        public ImageView inVideoImage = null;
        public TextView memberNameText = null;
        public TextView resultTipText = null;
    }

    /**
     * One page or none shows no dots. Otherwise missing dots are appended at the end and surplus
     * dots are removed from the front, e.g. 4 dots for 2 pages drops the first two. Then only the
     * dot at currentPage is selected.
     */
    private void updateIndicator(int currentPage) {
        if (totalPageCount <= 1) {
            indicatorLayout.removeAllViews();
            return;
        }

        int oldCounter = indicatorLayout.getChildCount();
        if (oldCounter < totalPageCount) {
            int counter = totalPageCount - oldCounter;
            for (int i = 0; i < counter; i++) {
                ImageView indicator = new ImageView(getContext());
                indicator.setImageResource(R.drawable.fav_member_indicator_selector);
                indicator.setPadding(indicatorPadding, 0, indicatorPadding, 0);
                indicatorLayout.addView(indicator, oldCounter + i);
            }
        }
        if (oldCounter > totalPageCount) {
            int removeCount = oldCounter - totalPageCount;
            indicatorLayout.removeViews(0, removeCount);
        }

        for (int i = 0; i < totalPageCount; i++) {
            indicatorLayout.getChildAt(i).setSelected(i == currentPage);
        }
    }

    private class ViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return pageLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * The page view itself is the key object, so isViewFromObject can match by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageLayouts.get(position));
            return pageLayouts.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions from before a rebuild can exceed the new list, so removal is guarded by
            // the list size.
            if (position < pageLayouts.size()) {
                container.removeView(pageLayouts.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            // The position comes from the tag set in createPageLayout. The listener fires only
            // when the clicked view's id is multi_item_header_layout_small.
            AVMemberViewItem memberItem = memberItems.get(holder.position);

            if (memberItem != null) {
                switch (v.getId()) {
                    case R.id.multi_item_header_layout_small:
                        if (memberClickListener != null) {
                            memberClickListener
                                    .onMemberClick(memberItem.getIndex(),
                                            memberItem.getMemberInfo());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pageIndex) {
            // Keeps currentPage in step with swipes so that a later rebuild redraws the indicator
            // on the same page.
            currentPage = pageIndex;
            updateIndicator(currentPage);
        }

    };

}
