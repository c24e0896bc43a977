/*
 * A ListView with a pull-down header and a pull-up footer it adds itself. onTouchEvent turns
 * vertical drags into header height or footer bottom-margin changes; on release it either starts a
 * refresh or load-more through IXListViewListener or animates header and footer back with a
 * Scroller that computeScroll steps through. The view registers itself as the ListView scroll
 * listener and forwards events to the listener set through setOnScrollListener, keeping
 * totalItemCount for the bottom check. An IXListTouchListener may consume touches first, and
 * IXPullListViewListener gets pull and release callbacks.
 */
package com.sybefen.cmviews.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.sybefen.cmviews.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

/**
 * 继承官方ListView的列表，对外提供下拉刷新接口setXListViewListener，注册监听IXListViewListener；
 * 表尾默认是加载更多的视图。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm"); // 格式化时间

    private XListViewFooter footerView; // 脚部加载更多视图

    /**
     * -1 means no reference point; it is reset on every action other than down and move, and
     * refilled by the next event.
     */
    private float lastY = -1; // 上一次触屏的Y坐标

    /**
     * Compared with getLastVisiblePosition to tell whether the footer row is reached; it keeps its
     * previous value while moreScrollEnabled is false.
     */
    private int totalItemCount; // 总行数

    private int scrollTarget; // 滚动的视图，0为header，1为footer

    private Scroller scroller; // 滚动器

    private OnScrollListener scrollListener; // 滚动监听器

    private IXListViewListener listViewListener; // 刷新和加载更多监听器

    private IXPullListViewListener pullListener;

    private RelativeLayout headerContent; // header中的内容
    private XListViewHeader headerView; // 顶部下拉刷新视图
    private TextView headerTime; // 顶部刷新时间显示
    /**
     * A header taller than this arms a refresh, and while refreshing the header settles back to
     * this height.
     */
    private int pullHeight; // 下拉刷新的落点高度

    /**
     * When false, each drag forces the header's visible height to 0.
     */
    boolean headerPullOutEnabled = true;
    private boolean pullRefreshEnabled = true, //是否启用下拉刷新
            refreshing = false, // 是否正在刷新
            footerAdded = false, // 加载更多是否添加了footer
            pullLoadEnabled, // 是否可以上拉加载更多
            loadingMore, // 标志是否正在加载更多
            moreScrollEnabled = true;// 是否处理滚动回调

    /**
     * Holds the view weakly so a pending message does not keep it alive; message 100, sent 300 ms
     * after a successful refresh, returns the header to rest.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<XListView> viewRef = null;


        public RefreshHandler(XListView view) {
            viewRef = new WeakReference<XListView>(view);
        }

        // 延时恢复头部
        @Override
        public void handleMessage(Message message) {
            if (message.what == 100) {
                XListView view = viewRef.get();
                if (view != null) {
                    view.resetHeader(false);
                }
            }
        }

    }

    /**
     * 刷新和加载更多监听器接口
     */
    public interface IXListViewListener {
        /**
         * getLayoutId is called whenever a refresh starts and notifyDataChanged whenever a
         * load-more starts.
         */
        public void getLayoutId();

        public void notifyDataChanged();
    }

    /**
     * 滚动时额外回调的监听器接口
     */
    public interface OnXScrollListener extends OnScrollListener {
        /**
         * 头部高度变化或滚动时回调
         *
         */
        public void onXScroll(View listView);

    }


    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private RefreshHandler refreshHandler = new RefreshHandler(this);

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
        headerView = new XListViewHeader(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        // Added as a non-selectable header so it is never a clickable row; the footer is only
        // created here and added in setAdapter.
        addHeaderView(headerView, null, false);
        pullHeight = getResources().getDimensionPixelSize(R.dimen.pullHeight);

        footerView = new XListViewFooter(context);

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * The footer is added once, before the adapter is set, as older ListView versions require; the
     * flag stops repeated setAdapter calls from adding it twice.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    // 是否打开下拉刷新
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) { // disable, hide the content
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabling hides the header content, but enabling does not show it again;
     * setPullOutHeadViewEnableEX always makes it visible.
     */
    public void setPullOutHeadViewEnable(boolean enable) {
        headerPullOutEnabled = enable;
        if (!headerPullOutEnabled) { // disable, hide the content
            headerContent.setVisibility(View.INVISIBLE);
        }
    }

    public void setPullOutHeadViewEnableEX(boolean enable) {
        headerPullOutEnabled = enable;
        headerContent.setVisibility(View.VISIBLE);
    }

    // 是否能拉动加载更多
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;

        if (!pullLoadEnabled) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            footerView.show();
            footerView.setState(0);
            // both "pull up" and "click" will invoke load more.
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }


    // 是否能/只能拉动加载更多
    public void setOnlyPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;

        if (!pullLoadEnabled) {
            footerView.setVisibility(View.GONE);
            footerView.showNoMore();
            footerView.setOnClickListener(null);
        } else {
            footerView.setVisibility(View.VISIBLE);
            footerView.setState(0);
            // both "pull up" and "click" will invoke load more.
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    // 停止加载更多
    public void stopLoadMore() {
        footerView.hide();
    }

    public void setFootTextEx(String text) {
        footerView.setFootText(text);
    }

    public void hideFooter() {
        footerView.showNoMore();
        footerView.setOnClickListener(null);
    }

    // 停止刷新，恢复默认状态
    public void stopRefresh(boolean refreshSuccess) {
        if (refreshing) {
            refreshing = false;
        }
        resetHeader(refreshSuccess);
    }

    public void finishRefresh() {
        stopRefresh(false);
    }

    public void finishLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(0);
        }
    }

    /**
     * Jumps the header to pullHeight without animation and without calling the listener.
     */
    public void setRefreshing() {
        refreshing = true;
        headerView.setState(2);
        headerView.setVisiableHeight(pullHeight);
    }

    // 清空更新时间显示
    public void setRefreshTime(String time) {
        headerTime.setText("");
    }

    /**
     * Despite its name, it only calls onXScroll when the outer scroll listener is an
     * OnXScrollListener, after each header change and animation step.
     */
    private void disablePullLoad2() {
        if (scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) scrollListener).onXScroll(this);
        }
    }

    /**
     * Adds the damped drag to the visible height. With pullHeight 150, a height of 140 and a delta
     * of 18 gives 158, which is over 150 and sets state 1.
     */
    private void updateHeaderHeight(float delta) {
        if (!headerPullOutEnabled) {
            headerView.setVisiableHeight(0);
        } else {
            headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        }
        if (pullRefreshEnabled && !refreshing) {// 未处于刷新状态，更新箭头
            if (headerView.getVisiableHeight() > pullHeight) { // 超过落点高度则置为可刷新
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        // With no minimum header height, staying on row 0 keeps the growing header on screen.
        if (headerView.getMinHeight() == 0) {
            setSelection(0); // scroll to top each time
        }
    }

    /**
     * Examples with pullHeight 150: refreshing at height 200 animates by -50 to 150; not
     * refreshing at 120 animates to 0; refreshing at 120 leaves the header where it is.
     */
    private void resetHeader(boolean refreshSuccess) {
        if (refreshSuccess) {
            headerView.setState(3);
            refreshHandler.sendEmptyMessageDelayed(100, 300);
        } else {
            int height = headerView.getVisiableHeight();
            if (height == 0) { // not visible.
                return;
            }

            if (!refreshing || height > pullHeight) { // 正在刷新或没有进入刷新途中时滑动回初始位置
                int finalHeight = 0;
                if (refreshing && height > pullHeight) { // 正在刷新时滑动到正在刷新高度
                    finalHeight = pullHeight;
                }
                scrollTarget = 0;
                // trigger computeScroll
                scroller.startScroll(0, height, 0, finalHeight - height, 300);
                invalidate();
            }
        }
    }

    private void cancelRefresh() {
        resetHeader(false);
    }

    /**
     * Up-drags raise the bottom margin; a margin of 40 plus a delta of 15 gives 55, which passes
     * 50 and sets state 1.
     */
    private void updateFooterMargin(float delta) {
        int bottomMargin = footerView.getBottomMargin() + (int) delta;

        if (pullLoadEnabled && !loadingMore) {
            if (bottomMargin > 50) { // 超过50px触发加载更多，并显示为准备加载状态
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(bottomMargin);
    }

    /**
     * Animates the footer's bottom margin back to 0 over 300 ms; scrollTarget 1 routes
     * computeScroll to the footer.
     */
    private void hideLoading() {

        int height = footerView.getBottomMargin();
        if (height > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, height, 0, -height, 300);
            invalidate();
        }
    }

    /**
     * Does not change the header height; resetListView in XListFragment calls setRefreshing first
     * so the header is shown.
     */
    public void startRefresh() {
        if (listViewListener != null) {
            listViewListener.getLayoutId();
        }
        refreshing = true;
        headerView.setState(2);
    }

    /**
     * Calls notifyDataChanged every time, from a footer click or a release past 50 px, then marks
     * loading so updateFooterMargin stops changing the footer state.
     */
    public void startLoadMore() {
        if (listViewListener != null) {
            listViewListener.notifyDataChanged();
        }
        loadingMore = true;
        footerView.setState(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 0 means normal; 1 means the header with a non-zero minimum height is being dragged; 2 means
     * just released, until ModeChange resets it 100 ms later.
     */
    int touchState = 0;

    private ModeChange modeChange = null;

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Any non-zero touchState swallows row clicks, so ending a header drag does not click the
        // row under the finger.
        if (touchState == 0) {
            return super.performItemClick(view, position, id);
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch listener returning true consumes the event before any header or footer handling.
        if (null != touchListener) {
            boolean res = touchListener.onTouch(this, ev);
            if (res) {
                return true;
            }
        }
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used, and the move is divided by 1.8, so a 90 px drag
                // changes the header or footer by 50 px.
                final float deltaY = ev.getRawY() - lastY;

                lastY = ev.getRawY();

                // Handled when the first row is visible and the header is either already taller
                // than its minimum or the finger moves down.
                if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > headerView
                        .getMinHeight() || deltaY > 0)) {
                    if (headerView.getMinHeight() == 0) {
                        updateHeaderHeight(deltaY / 1.8F);
                        disablePullLoad2();
                    } else {
                        int[] vLocation = new int[2];
                        headerView.getLocationOnScreen(vLocation);
                        // With a non-zero minimum height, the move is left to the ListView once
                        // the header's top reaches the screen top.
                        if (vLocation[1] <= 0) {
                            break;
                        }
                        touchState = 1;
                        updateHeaderHeight(deltaY / 1.8F);
                        disablePullLoad2();
                        if (headerView.getVisiableHeight() > headerView.getMinHeight()) {
                            if (null != pullListener) {
                                pullListener.onPull(ev.getRawY());
                            }
                            // Returning without super keeps the list from scrolling while the
                            // header is stretched past its minimum.
                            return true;
                        }
                    }
                }
                // footer last item
                else if (pullLoadEnabled && getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The sign is flipped because an upward drag (negative delta) must enlarge the
                    // bottom margin.
                    updateFooterMargin(-deltaY / 1.8F);
                }
                break;
            // Every action other than down and move ends the gesture here, including up and
            // cancel.
            default:
                lastY = -1; // reset

                if (headerView.getMinHeight() != 0) {
                    if (touchState == 1) {
                        touchState = 2;
                        if (modeChange == null) {
                            modeChange = new ModeChange();
                        }
                        postDelayed(modeChange, 100);
                    } else {
                        touchState = 0;
                    }
                } else {
                    touchState = 0;
                }
                // A release past minimum height plus pullHeight starts a refresh; a shorter one
                // notifies pullListener, and in both cases cancelRefresh animates the header, to
                // pullHeight while refreshing or else to 0.
                if (getFirstVisiblePosition() == 0) { // invoke refresh
                    if (pullRefreshEnabled && headerView.getVisiableHeight() > headerView
                            .getMinHeight() + pullHeight) {
                        refreshing = true;
                        headerView.setState(2);
                        if (listViewListener != null) {
                            listViewListener.getLayoutId();
                        }
                    } else {
                        if (pullListener != null) {
                            pullListener.onRefresh();
                        }
                    }
                    cancelRefresh();
                } else {
                    // Header state 2 marks a running refresh, so pullListener is not told of a
                    // release then.
                    if (2 != headerView.getState()) {
                        if (pullListener != null) {
                            pullListener.onRefresh();
                        }
                    }
                    if (headerView.getVisiableHeight() > 0) {
                        cancelRefresh();
                    }
                }
                // At the footer row, a margin over 50 starts a load-more, and the margin is
                // animated back to 0 either way.
                if (getLastVisiblePosition() == totalItemCount - 1) { // invoke load more
                    if (pullLoadEnabled && footerView.getBottomMargin() > 50) {
                        startLoadMore();
                    }
                    hideLoading();
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current value to the target from scrollTarget and
        // invalidates again until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            disablePullLoad2();
        }
        super.computeScroll();
    }

    /**
     * Stores the outer listener instead of replacing this view, which init registered with the
     * ListView through super.
     */
    @Override
    public void setOnScrollListener(OnScrollListener outerListener) {
        scrollListener = outerListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, state);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisiableItem, int visiableItemCount,
                         int totalItemCount) {
        // When disabled, scroll events are neither recorded nor forwarded.
        if (moreScrollEnabled) {
            this.totalItemCount = totalItemCount;

            if (scrollListener != null) {
                scrollListener.onScroll(absListView, firstVisiableItem, visiableItemCount,
                        totalItemCount);
            }
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        listViewListener = l;
    }

    public void setPullViewListener(IXPullListViewListener l) {
        this.pullListener = l;
    }

    public final class ModeChange implements Runnable {
        @Override
        public void run() {
            touchState = 0;
        }

    }

    public void setMoreScroll(boolean enable) {
        this.moreScrollEnabled = enable;
    }

    /**
     * Header and footer are separate views, so they get the same color to match the list.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        headerView.setBackgroundColor(color);
        footerView.setBackgroundColor(color);
    }

    public interface IXPullListViewListener {
        public void onRefresh();

        public void onPull(float v);
    }

    public void setXListTouchListener(IXListTouchListener listener) {
        this.touchListener = listener;
    }

    public IXListTouchListener getXListTouchListener() {
        return this.touchListener;
    }

    private IXListTouchListener touchListener;

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Both only change the flag; footer visibility and its click listener stay as they were.
     */
    public void disablePullLoad() {
        pullLoadEnabled = false;
    }

    public void setEnablePullLoad(boolean enable) {
        pullLoadEnabled = enable;
    }

    /**
     * Hides the standard footer content and makes v the only child of the footer's appendLayout,
     * which must exist in the footer layout.
     */
    public void setUserFooter(View v) {
        View footer = this.getFooterView();
        if (footer != null) {
            View footerContent = footer.findViewById(R.id.xlistview_footer_content);
            if (footerContent != null) {
                footerContent.setVisibility(View.GONE);
            }

            LinearLayout layout = (LinearLayout) footer.findViewById(R.id.appendLayout);
            layout.removeAllViews();
            layout.addView(v);
            footer.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header and footer animations are stopped when the list leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != headerView)
            headerView.stopAnimation();

        if (null != footerView)
            footerView.stopAnimation();
    }
}
