/*
 * Shows call members as a horizontally paged grid: a ViewPager whose pages are GridViews of at
 * most rows×columns AVOneMemberLayout tiles, with a row of dot indicators below. setFAVMembers
 * wraps up to 60 members into AVMemberViewItem entries in the shared mMemberDatas list and
 * computes the page count. It then either rebuilds every page GridView when that count changes, or
 * just tells each page adapter to redraw. Each GridViewAdapter reads its slice of mMemberDatas by
 * page number, and ViewPagerAdapter serves the GridViews held in mGridViewContainer. Tile clicks
 * reach the OnMemberClickListener with the member's overall index.
 */
package com.sybefen.plugin.avcall.common_view;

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
import com.sybefen.plugin.avcall.bean.ExAVMemberInfo;
import com.sybefen.plugin.avcall.common_view.bean.AVMemberViewItem;
import com.sybefen.plugin.avcall.listener.OnMemberClickListener;
import com.sybefen.plugin.avcall.utils.AVLogUtils;

import java.util.ArrayList;
import java.util.List;

public class AVMemberGridPageView extends FrameLayout {
	private static final String TAG = AVMemberGridPageView.class.getSimpleName();
	public static final int MAX_ROW_NUM = 2;
	public static final int MAX_COLUMN_NUM = 3;
	private LayoutInflater mInFlater = null;
	private ViewPager mViewPager = null;
	private ViewPagerAdapter mAdapter = null;
	private ArrayList<GridView> mGridViewContainer = new ArrayList<GridView>();
	private int mRowVerticalSpace = 0;
	private int mIndicatorPadding = 0;
	private float mDesity = 0;
	private int mCurrentPageNumber = 0; // start from 0
	private int mTotalPageCount = 0;
	private LinearLayout mPageIndicatorView;

	// content view
	private int mRowCount = MAX_ROW_NUM;
	private int mColumnCount = MAX_COLUMN_NUM;
	/**
	 * Derived here from the defaults; calculatePageCount recomputes it from the row and column
	 * counts read in the constructor.
	 */
	private int mEveryPageCount = mRowCount * mColumnCount;

	private List<AVMemberViewItem> mMemberDatas = new ArrayList<AVMemberViewItem>();
	private OnMemberClickListener mMemberClickListener = null;
	
	/**
	 * A null listener is ignored with a warning, keeping any listener set earlier.
	 */
	public void setOnMemberClickListener(OnMemberClickListener lisnter){
		if (lisnter == null) {
			AVLogUtils.w(TAG, "setOnMemberClickListener listener is null");
		} else {
			mMemberClickListener = lisnter;
		}
	}

	public AVMemberGridPageView(Context context) {
		this(context, null);
	}

	public AVMemberGridPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AVMemberGridPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Row count, column count and row spacing come from the AvPageMember attributes.
		// Attributes that are absent keep the field defaults of 2 rows, 3 columns and no spacing.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvPageMember, defStyle, 0);
		int N = typedArray.getIndexCount();

		for (int i = 0; i < N; ++i) {
			final int attr = typedArray.getIndex(i);
			// attribute indexes: 0 row count, 1 column count, 2 vertical space
			switch (attr) {
			case 0:
				mRowCount = typedArray.getInt(attr, MAX_ROW_NUM);
				break;
			case 1:
				mColumnCount = typedArray.getInt(attr, MAX_COLUMN_NUM);
				break;
			case 2:
				mRowVerticalSpace = typedArray.getDimensionPixelSize(attr, 10);
				break;
			}
		}
		typedArray.recycle();

		mInFlater = LayoutInflater.from(context);
		mDesity = context.getResources().getDisplayMetrics().density;
		// Indicator dots get 2.5dp of side padding, so at density 2.0 this is 5 px on each side.
		mIndicatorPadding = (int) (2.5 * mDesity);
		initInnerView();
	}

	private void initInnerView() {
		View mRootView = mInFlater.inflate(R.layout.fav_multi_member_list_ui, null);
		mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mViewPager = (ViewPager) mRootView.findViewById(R.id.members_container);
		mAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		// Keeps mCurrentPageNumber and the selected indicator dot in step with swipes.
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mPageIndicatorView = (LinearLayout) mRootView.findViewById(R.id.pagers_indicator);
		addView(mRootView);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mCurrentPageNumber = position;
			updateIndicatorSelected(mCurrentPageNumber);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	public void notifyDataChange(List<ExAVMemberInfo> avMemberList) {
		setFAVMembers(avMemberList);
	}

	public void setFAVMembers(List<ExAVMemberInfo> avMemberList) {
		// A null or empty list returns at once, so the previously shown members stay on screen.
		if (avMemberList == null || avMemberList.size() == 0) {
			return;
		}

		// Entries are rebuilt from scratch on each call, each carrying its index and the full
		// member count.
		mMemberDatas.clear();
		final int numbers = avMemberList.size();
		int i = 0;
		for (i = 0; i < numbers; i++) {
			// Caps the list at indices 0–59; AVOneMemberLayout turns item 59 into a "more" tile
			// when the total exceeds 60.
			if (i > 59) {
				// too many members, just show 60 in the UI
				AVLogUtils.i(TAG, "Show 60 members at most, allMembers = " + numbers);
				break;
			}
			mMemberDatas.add(new AVMemberViewItem(i, numbers, avMemberList.get(i)));

		}

		calculatePageCount();
		// Pages are rebuilt only when the page count changes; otherwise the existing page adapters
		// re-read the refreshed mMemberDatas. For example, going from 7 to 8 members at 6 per page
		// stays at 2 pages and only notifies.
		if (mTotalPageCount != mGridViewContainer.size()) {
			AVLogUtils.d(TAG, "updateLayoutView");
			updateLayoutView();
			return;
		}

		AVLogUtils.d(TAG, "GridView adapter.notifyDataSetChanged()");
		for (i = 0; i < mTotalPageCount; i++) {
			GridView gridView = mGridViewContainer.get(i);
			GridViewAdapter adapter = (GridViewAdapter) gridView.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	private void updateLayoutView() {
		initPageView();
		updateIndicatorSelected(mCurrentPageNumber);
	}

	// content view
	private void initPageView() {
		mGridViewContainer.clear();

		for (int i = 0; i < mTotalPageCount; i++) {
			// Each adapter is bound to its page index, which fixes which slice of mMemberDatas it
			// shows.
			GridViewAdapter adapter = new GridViewAdapter(i);
			GridView gridView = getInitGridView();
			gridView.setAdapter(adapter);
			mGridViewContainer.add(gridView);
		}
		// drop the old pages before the pager rebuilds them
		mViewPager.removeAllViews();
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop every page and
		// re-instantiate them from the new mGridViewContainer.
		mAdapter.notifyDataSetChanged();
	}

	private GridView getInitGridView() {
		GridView gridView = new GridView(getContext());
		// set col width: screenWidth / mColumnCount
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		// Column width is the screen width split evenly, e.g. 1080 px over 3 columns gives 360 px,
		// and the columns are then stretched to fill the row.
		gridView.setColumnWidth(screenWidth / mColumnCount);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setNumColumns(mColumnCount);
		gridView.setVerticalSpacing(mRowVerticalSpace);
		return gridView;
	}

	private void calculatePageCount() {
		final int allSize = mMemberDatas.size();
		mEveryPageCount = mRowCount * mColumnCount;
		// Ceiling division: 13 members at 6 per page gives (13 + 5) / 6 = 3 pages, and 0 members
		// gives 0 pages.
		mTotalPageCount = ((allSize + mEveryPageCount - 1) / mEveryPageCount);
		AVLogUtils.d(TAG, "allSize = " + allSize + ", pageSize= " + mEveryPageCount + ", mTotalPageCount = " + mTotalPageCount);
	}

	private void updateIndicatorSelected(int selectedIndex) {
		// With zero or one page the indicator row is emptied and hidden.
		if (mTotalPageCount <= 1) {
			mPageIndicatorView.removeAllViews();
			mPageIndicatorView.setVisibility(View.GONE);
		} else {
			mPageIndicatorView.setVisibility(View.VISIBLE);
			int count = mPageIndicatorView.getChildCount();
			// Dots are added at the end or removed from the front until there is one per page. For
			// example, 4 dots for 2 pages removes the first 2, and then only the dot at
			// selectedIndex is marked selected.
			if (count < mTotalPageCount) {
				int stillNeedToShowCount = mTotalPageCount - count;
				for (int i = 0; i < stillNeedToShowCount; i++) {
					ImageView indicator = new ImageView(getContext());
					indicator.setImageResource(R.drawable.fav_member_indicator_selector);
					indicator.setPadding(mIndicatorPadding, 0, mIndicatorPadding, 0);
					mPageIndicatorView.addView(indicator, count + i);
				}
			}
			if (count > mTotalPageCount) {
				mPageIndicatorView.removeViews(0, count - mTotalPageCount);
			}
			for (int i = 0; i < mTotalPageCount; i++) {
				mPageIndicatorView.getChildAt(i).setSelected(i == selectedIndex);
			}
		}
	}

	private class GridViewAdapter extends BaseAdapter {
		private int mPageNumber = 0;

		public GridViewAdapter(int pageNumber) {
			mPageNumber = pageNumber;
		}

		@Override
		public int getCount() {
			int count = 0;

			// Returns 0 when there are no pages or no members.
			if (mTotalPageCount == 0) {
				AVLogUtils.e(TAG, "mTotalPageCount == 0!!!");
			} else {
				int allMemberSize = mMemberDatas.size();
				if (allMemberSize == 0) {
					AVLogUtils.e(TAG, "allMemberSize == 0!!!");
				} else {
					// The last page holds the remainder. With 13 members at 6 per page, page 2
					// shows 13 % 6 = 1 tile, while 12 members give 12 % 6 = 0 and so a full 6.
					if (mPageNumber == mTotalPageCount - 1) {
						count = allMemberSize % mEveryPageCount == 0 ? mEveryPageCount : allMemberSize % mEveryPageCount;
					} else {
						count = mEveryPageCount;
					}
				}
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			// Maps a page-local cell to the overall index, e.g. page 1, cell 2 at 6 per page is 8;
			// getView and getItemId use the same mapping.
			int displayPos = position + mPageNumber * mEveryPageCount;
			return displayPos < mMemberDatas.size() ? mMemberDatas.get(displayPos) : null;
		}

		@Override
		public long getItemId(int position) {
			return mPageNumber * mEveryPageCount + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int displayPos = position + mPageNumber * mEveryPageCount;
			AVMemberViewItem memberItem = null;

			if (displayPos < mMemberDatas.size()) {
				memberItem = mMemberDatas.get(displayPos);
			}

			if (memberItem == null) {
				AVLogUtils.e(TAG, "getView memberItem = null, position=" + position + ", displayPos= " + displayPos);
			} else {
				// A tile handed back by the GridView is reused, and a new AVOneMemberLayout is
				// made only when none is given.
				if (convertView == null) {
					convertView = new AVOneMemberLayout(getContext());
				}
				// Set on every bind, so a recycled tile reports its current slot.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AVLogUtils.d(TAG, "getView oneMemberLayout onClick displayPos = " + displayPos);
						// The item is looked up again at click time, so the listener receives
						// whatever member sits at that index in mMemberDatas when the tile is
						// tapped.
						if (mMemberClickListener != null && mMemberDatas.get(displayPos) != null) {
							mMemberClickListener.onMemberClick(displayPos, mMemberDatas.get(displayPos).getExMemberInfo());
						}
					}
				});
				AVOneMemberLayout oneMemberLayout = (AVOneMemberLayout) convertView;
				oneMemberLayout.setExAVMemberInfo(memberItem);
			}

			return convertView;
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mGridViewContainer.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The GridView itself is returned as the page key, which isViewFromObject matches by
			// identity.
			container.addView(mGridViewContainer.get(position));
			return mGridViewContainer.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Skips the removal when mGridViewContainer has already been rebuilt shorter than the
			// position of the page being destroyed.
			if (position < mGridViewContainer.size()) {
				container.removeView(mGridViewContainer.get(position));
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// view 一直刷新
			return POSITION_NONE;
		}

	}
}
