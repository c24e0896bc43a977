/*
 * Shows up to 60 call members as pages of a ViewPager. Each page is a GridView of rows times
 * columns cells, and a row of indicator dots appears when there is more than one page.
 * setFAVMembers wraps each member and recomputes the page count. It then rebuilds all page grids
 * if the count changed, or only refreshes the existing grid adapters if it did not. Every grid
 * adapter reads the shared members list through its page index, so members, pageSize and pageCount
 * must be updated before any grid redraws. Page swipes update currentPage and the selected dot.
 */
package com.sybefen.plugin.avcall.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.view.bean.AVMemberViewItem;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class AVMemberGridPageView extends FrameLayout {
    private static final String TAG = AVMemberGridPageView.class.getSimpleName();

    private LayoutInflater inflater = null;//可以通过context获取

    private ViewPager viewPager = null;
    private ViewPagerAdapter pagerAdapter = null;//ViewPager的绑定器
    /**
     * Holds one grid per page, indexed by page number; the pager adapter serves these same
     * objects.
     */
    private ArrayList<GridView> gridViews = new ArrayList<>();

    private LinearLayout indicatorLayout;

    private int verticalSpacing = 0;
    private int indicatorPadding = 0;

    private float density = 0;
    /**
     * Holds the page index the pager last reported; it decides which indicator dot is selected.
     */
    private int currentPage = 0;
    private int pageCount = 0;//总的页面数
    private int rows = 2;//每页多少行
    private int columns = 3;//每页多少列
    /**
     * This uses the default 2 by 3. updatePageCount recomputes it from rows and columns, which is
     * where attribute overrides take effect.
     */
    private int pageSize = rows * columns;//每页成员数

    /**
     * Holds the wrapped members shown across all pages, at most 60 entries.
     */
    private List<AVMemberViewItem> members = new ArrayList<>();

    public AVMemberGridPageView(Context context) {
        this(context, null);
    }

    public AVMemberGridPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVMemberGridPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
                .AvPageMember, defStyle, 0);
        int n = a.getIndexCount();
        // Only attributes set in the layout are visited. Styleable indices 0, 1 and 2 are read as
        // rows, columns and vertical spacing, with 2, 3 and 10 px as fallbacks.
        for (int i = 0; i < n; i++) {
            int index = a.getIndex(i);
            switch (index) {
                case 0://行数
                    rows = a.getInt(0, 2);
                    break;
                case 1://列数
                    columns = a.getInt(1, 3);
                    break;
                case 2://间距
                    verticalSpacing = a.getDimensionPixelSize(2, 10);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
        // This is 2.5 dp in pixels, truncated: at density 3 it gives 7 px of padding on each side
        // of a dot.
        indicatorPadding = (int) (density * 2.5);
        initViews();
    }

    private void initViews() {
        View rootView = inflater.inflate(R.layout.fav_multi_member_list_ui, null);
        // -1 is MATCH_PARENT for both dimensions, so the inflated layout fills this frame.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        viewPager = (ViewPager) rootView.findViewById(R.id.members_container);
        pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.pagers_indicator);
        addView(rootView);
    }

    public void setMembers(List<FSAVMemberInfo> allMember) {
        setFAVMembers(allMember);
    }

    public void setFAVMembers(List<FSAVMemberInfo> allMembers) {
        // A null or empty list is ignored, so the members shown before stay on screen.
        if (allMembers == null || allMembers.size() == 0) return;
        members.clear();
        final int size = allMembers.size();
        for (int i = 0; i < size; i++) {
            // Index 59 is the last one kept, which caps the view at 60 members. Each item is still
            // built with the full list size.
            if (i > 59) {
                AVLogUtils.logInfo(TAG, "Show 60 members at most, allMembers = " + size);
                break;
            }
            final AVMemberViewItem memberViewItem = new AVMemberViewItem(i, size, allMembers.get(i));
            members.add(memberViewItem);
        }
        updatePageCount();
        // When the page count is unchanged, the existing grids and adapters are reused and only
        // their data is refreshed. For example, at 2 by 3, going from 5 to 6 members keeps one
        // page, while going to 7 adds a second page and forces a rebuild.
        if (pageCount != gridViews.size()) {
            AVLogUtils.logWarning(TAG, "updateLayoutView");
            updateLayout();
        } else {
            AVLogUtils.logWarning(TAG, "GridView adapter.notifyDataSetChanged()");
            for (int i = 0; i < pageCount; i++) {
                ((GridViewAdapter) gridViews.get(i).getAdapter()).notifyDataSetChanged();
            }
        }
    }

    private void updateLayout() {
        rebuildGridViews();
        updateIndicator(currentPage);
    }

    private void rebuildGridViews() {//每页创建一个GridView
        gridViews.clear();
        for (int i = 0; i < pageCount; i++) {
            GridViewAdapter gridViewAdapter = this.new GridViewAdapter(i);
            final GridView gridView = getInitGridView();
            gridView.setAdapter(gridViewAdapter);
            gridViews.add(gridView);
        }
        // The old pages are removed from the pager first. Notifying the adapter then makes the
        // pager create the new grids, because getItemPosition reports every old page as gone.
        viewPager.removeAllViews();
        pagerAdapter.notifyDataSetChanged();
    }

    private GridView getInitGridView() {
        final GridView initGridView = new GridView(getContext());
        // The screen width, not this view's width, is divided by columns to give the starting
        // column width; for example 1080 / 3 = 360 px. Stretch mode then shares out any space left
        // over.
        initGridView.setColumnWidth(getContext().getResources().getDisplayMetrics().widthPixels / columns);
        initGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        initGridView.setGravity(Gravity.CENTER);
        initGridView.setVerticalScrollBarEnabled(false);
        initGridView.setNumColumns(columns);
        initGridView.setVerticalSpacing(verticalSpacing);
        return initGridView;
    }

    private void updatePageCount() {
        final int allSize = members.size();
        pageSize = rows * columns;
        // This is ceiling division. With pageSize 6, 7 members give (7 + 5) / 6 = 2 pages, 6
        // members give 1 page and 0 members give 0 pages.
        pageCount = (allSize + pageSize - 1) / pageSize;
        AVLogUtils.logWarning(TAG, "allSize = " + allSize + ", pageSize= " + pageSize + ", mTotalPageCount = " + pageCount);
    }

    private void updateIndicator(int pageNum) {
        // With one page or none, the dots are removed and hidden, so a later update with several
        // pages builds them again.
        if (pageCount <= 1) {
            indicatorLayout.removeAllViews();
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        indicatorLayout.setVisibility(View.VISIBLE);
        final int childCount = indicatorLayout.getChildCount();
        // New dots are added after the existing ones and surplus dots are removed from the front.
        // In both cases exactly pageCount children remain before selection.
        if (childCount < pageCount) {
            final int diff = pageCount - childCount;
            for (int i = 0; i < diff; i++) {
                ImageView indicatorIcon = new ImageView(getContext());
                indicatorIcon.setImageResource(R.drawable.fav_member_indicator_selector);
                indicatorIcon.setPadding(indicatorPadding, 0, indicatorPadding, 0);
                indicatorLayout.addView(indicatorIcon, childCount + i);
            }
        }
        if (childCount > pageCount) {
            indicatorLayout.removeViews(0, childCount - pageCount);
        }
        // Only the dot whose index equals pageNum is selected; a pageNum outside the range selects
        // none.
        for (int i = 0; i < pageCount; i++) {
            indicatorLayout.getChildAt(i).setSelected(i == pageNum);
        }
    }

    /**
     * Only page selection is handled; scroll progress and scroll state changes are ignored.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pageNum) {
            currentPage = pageNum;
            updateIndicator(currentPage);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Adapter for the grid of one page. A position in the grid maps to members index position +
     * pageIndex * pageSize.
     */
    private class GridViewAdapter extends BaseAdapter {
        private int pageIndex = 0;

        public GridViewAdapter(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public int getCount() {
            if (pageCount == 0) {
                AVLogUtils.logWithCallInfo(TAG, "mTotalPageCount == 0!!!");
                return 0;
            }
            final int allMemberSize = members.size();
            if (allMemberSize == 0) {
                AVLogUtils.logWithCallInfo(TAG, "allMemberSize == 0!!!");
                return 0;
            }
            // Every page except the last is full. The last page holds the remainder, or a full
            // page when the remainder is zero; for example, 14 members with pageSize 6 give pages
            // of 6, 6 and 2.
            return pageIndex == pageCount - 1 ? allMemberSize % pageSize == 0 ? pageSize : allMemberSize % pageSize : pageSize;
        }

        @Override
        public Object getItem(int position) {
            // Past the end of the list this returns null instead of throwing.
            final int displayPos = position + pageIndex * pageSize;
            if (displayPos < members.size()) {
                return members.get(displayPos);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the member's index in the full list, so it is unique across pages.
            return position + pageIndex * pageSize;
        }

        @Override
        public View getView(int viewPagerPos, View view, ViewGroup arg2) {
            final int displayPos = viewPagerPos + pageIndex * pageSize;
            final AVMemberViewItem memberItem = members.get(displayPos);
            if (memberItem == null) {
                if (view == null) {
                    view = new AVOneMemberLayout(getContext());
                }
                AVLogUtils.logWithCallInfo(TAG, "getView memberItem = null, position=" + displayPos + ", displayPos= " + displayPos);
            } else {
                if (view == null) {
                    view = new AVOneMemberLayout(getContext());
                }
                // The grid reuses views, so listeners are cleared and every display setting is
                // applied again before the new member is bound.
                final AVOneMemberLayout mem = (AVOneMemberLayout) view;
                mem.setOnClickListener(null);
                mem.setOnTouchListener(null);
                mem.setIsShowManagerArc(true);
                mem.setEnableCache(true);
                mem.setExAVMemberInfo(memberItem);
            }
            return view;
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return gridViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(gridViews.get(position));
            return gridViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After a rebuild shrinks the grid list, the pager may destroy a position that no
            // longer exists; the bounds check skips that removal.
            if (position < gridViews.size()) {
                container.removeView(gridViews.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so notifyDataSetChanged makes the pager
            // drop all pages and create them again.
            return POSITION_NONE;
        }
    }
}
