/*
 * Hosts an XListView in a fragment and drives it through the XListStat value kept in state2.
 * onCreateView inflates the layout and registers a list listener: a refresh start calls
 * createSubscribers and a load-more start calls unregisterSubscribers, each only when state2 is
 * not already in that phase. A refresh asked for while paused, or either request made before the
 * fragment is added or the list exists, is parked as WAIT_REFRESHING or WAIT_LOAD_MORE, and
 * onResume replays it. onLoadMore acts only once state2 is STOP and adapter2 is set.
 */
package com.sybefen.cmviews.custom_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.sybefen.cmviews.R;
import com.sybefen.cmviews.view.NoContentView;
import com.sybefen.cmviews.xlistview.XListView;

/**
 * Subclasses set adapter2 before the view is created and supply four hooks. createSubscribers
 * runs when a refresh starts, unregisterSubscribers when a load-more starts, and canShowEmpty and
 * canLoadMore drive onLoadMore. When the data has arrived, a subclass sets state2 back to STOP,
 * stops listView2's refresh or load-more and calls onLoadMore.
 */
public abstract class XListFragment extends FsFragment {
    /**
     * Set in onAttach and cleared in onDetach; onCreateView inflates through it, so views can only
     * be built while attached.
     */
    protected FragmentActivity activity2;
    protected XListView listView2;
    /**
     * Must be assigned before onCreateView, which hands it to listView2.setAdapter; while it is
     * null, onLoadMore does nothing.
     */
    protected ListAdapter adapter2;
    /**
     * Defaults to true and can be overridden by the boolean argument "refresh_now"; when true,
     * onCreateView parks a refresh that onResume starts.
     */
    protected boolean refreshNow = true;
    protected NoContentView emptyView2;
    protected boolean showEmpty = true;

    /**
     * Applied to the footer only once, in onCreateView; emptyText is applied again on each
     * onLoadMore that shows the empty view, while emptyIcon is set only at creation.
     */
    public String noMoreText = "无更多内容";
    public String emptyText = "暂时没有内容";
    public int emptyIcon = R.drawable.empty_icon_new;

    protected XListStat state2 = XListStat.STOP;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity2 = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity2 = null;
    }

    protected void initContent(Bundle savedInstanceState) {
    }

    protected void getListView() {
    }

    /**
     * The returned layout must contain an XListView with id x_list; the empty_view child is
     * optional, because every later use is null-checked.
     */
    protected int getEmptyView() {
        return R.layout.layout_xlist_frag;
    }

    @Override
    public View onCreateView(LayoutInflater onflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {

        View parentView = LayoutInflater.from(activity2).inflate(getEmptyView(), null);
        listView2 = (XListView) parentView.findViewById(R.id.x_list);
        listView2.setAdapter(adapter2);
        emptyView2 = (NoContentView) parentView.findViewById(R.id.empty_view);

        // Runs before the empty icon and text are applied, so a subclass may change emptyIcon or
        // emptyText here and still have them used.
        initContent(savedInstanceState);

        if (null != emptyView2) {
            emptyView2.setImageResource(emptyIcon);
            emptyView2.setText(emptyText);
        }
        listView2.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void getLayoutId() {
                if (state2 != XListStat.REFRESHING) {
                    state2 = XListStat.REFRESHING;
                    createSubscribers();
                }
            }

            @Override
            public void notifyDataChanged() {
                if (state2 != XListStat.LOADING_MORE) {
                    state2 = XListStat.LOADING_MORE;
                    unregisterSubscribers();
                }
            }
        });
        // Enabling first shows the footer and installs its click listener;
        // setEnablePullLoad(false) then clears only the pull flag, so pulling up cannot start a
        // load until canLoadMore allows it.
        listView2.setPullLoadEnable(true);
        listView2.setEnablePullLoad(false);
        listView2.setFootTextEx(noMoreText);
        // state2 is normally STOP here, so with adapter2 already set this applies canShowEmpty and
        // canLoadMore once before any data arrives.
        onLoadMore();
        listView2.stopLoadMore();

        Bundle args = getArguments();
        if (null != args) {
            refreshNow = args.getBoolean("refresh_now", true);
        }
        if (refreshNow) {
            state2 = XListStat.WAIT_REFRESHING;
        }

        getListView();

        return parentView;
    }

    /**
     * Starts true, so a refresh asked for before the first onResume is only parked.
     */
    private boolean paused2 = true;

    @Override
    public void onResume() {
        paused2 = false;
        super.onResume();
        // 这个必须放在paused2后，因为refresh2会判断paused2
        if (state2 == XListStat.WAIT_REFRESHING) {
            refresh();
        } else if (state2 == XListStat.WAIT_LOAD_MORE) {
            loadMore();
        }
    }

    @Override
    public void onPause() {
        paused2 = true;
        super.onPause();
    }

    /**
     * Puts the header at its refreshing height and jumps to the first row, so a refresh started
     * from code is visible.
     */
    public void resetListView() {
        if (listView2 != null) {
            listView2.setRefreshing();
            listView2.setSelection(0);
        }
    }

    /**
     * On the direct path, startRefresh calls the listener's getLayoutId, which moves state2 to
     * REFRESHING and calls createSubscribers unless a refresh is already running.
     */
    public void refresh() {
        if (paused2 || !this.isAdded() || listView2 == null) {
            state2 = XListStat.WAIT_REFRESHING;
        } else {
            resetListView();
            listView2.startRefresh();
        }
    }

    /**
     * Does not check paused2; when it must defer, a parked refresh keeps priority and is not
     * overwritten by WAIT_LOAD_MORE.
     */
    public void loadMore() {
        if (!isAdded() || listView2 == null) {
            if (state2 != XListStat.WAIT_REFRESHING) {
                state2 = XListStat.WAIT_LOAD_MORE;
            }
        } else {
            listView2.startLoadMore();
        }
    }

    /**
     * 决定是否显示空视图以及是否允许加载更多
     */
    protected void onLoadMore() {
        // Requires state2 to be STOP, so a subclass must reset state2 before calling this after
        // its data arrives.
        if (null != adapter2 && state2 == XListStat.STOP) {
            if (emptyView2 != null) {
                if (canShowEmpty() && showEmpty) {
                    emptyView2.setVisibility(View.VISIBLE);
                    // When the empty view shows a visible button, the empty view is raised above
                    // the list; otherwise the list is raised above the empty view.
                    if (emptyView2.button != null && emptyView2.button.getVisibility() == View.VISIBLE) {
                        emptyView2.bringToFront();
                    } else {
                        listView2.bringToFront();
                    }
                    emptyView2.setText(emptyText);
                } else {
                    emptyView2.setVisibility(View.GONE);
                }
            }
            if (canLoadMore()) {
                listView2.setPullLoadEnable(true);
            } else {
                // setEnablePullLoad only clears the pull flag, so the click listener is removed
                // and the footer hidden by separate calls.
                listView2.setEnablePullLoad(false);
                listView2.getFooterView().setOnClickListener(null);
                listView2.stopLoadMore();
            }
        }
    }

    public abstract void createSubscribers();

    public abstract void unregisterSubscribers();

    public abstract boolean canShowEmpty();

    public abstract boolean canLoadMore();

    /**
     * The WAIT_ values mark requests parked until the fragment can run them; REFRESHING and
     * LOADING_MORE block a second start of the same kind.
     */
    public enum XListStat {
        STOP, WAIT_REFRESHING, REFRESHING, WAIT_LOAD_MORE, LOADING_MORE
    }
}
