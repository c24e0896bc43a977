/*
 * Drives the library's widgets under Robolectric by building them on a live activity, feeding them
 * synthetic touch events and clicks, and recording each callback as a string in the shared events
 * list, whose contents and order each test then asserts. The static helpers at the end (swipe,
 * touch, pull, tap, idle) build gestures with explicit event times and advance the main looper, so
 * velocity checks and spring-back animations see a realistic clock. IndexedAdapter supplies a
 * section-indexed list that logs every section it is asked for, which the side-bar test reads
 * back.
 */
package com.sybefen.fscommon_res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.mibetra.fs.common_utils.permission.GrantedExecuter;
import com.mibetra.fs.dialogs.CommonDialog;
import com.mibetra.fs.dialogs.CustomListDialog;
import com.sybefen.cmviews.CrumbWrapFragmentScrollViewBase;
import com.sybefen.cmviews.FSRefreshLayout;
import com.sybefen.cmviews.SideBar;
import com.sybefen.cmviews.SwipeBackLayout;
import com.sybefen.cmviews.TitleNameChangeListner;
import com.sybefen.cmviews.custom_fragment.XListFragment;
import com.sybefen.cmviews.xlistview.XListView;
import com.sybefen.fscommon_res.permission.PermissionExecuter;
import com.sybefen.fscommon_res.view.calendar.CalendarListenerWrapper;
import com.sybefen.fscommon_res.view.calendar.FsCalendarLayout;
import com.sybefen.fscommon_res.view.calendar.base.CalendarLayout;
import com.sybefen.fscommon_res.view.calendar.base.MonthView;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;
import com.sybefen.fscommon_res.view.calendar.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Rebuilt before every test; the tests that need a support FragmentManager build their own
     * FragmentActivity instead.
     */
    Activity activity;
    /**
     * Each callback appends a label here; JUnit 4 creates a new instance for every test method, so
     * the list starts empty in each test.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible, so views set as
        // content later are attached to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dialogButtonsRunTheirListeners() {
        View.OnClickListener enter = v -> events.add("enter");
        View.OnClickListener cancel = v -> events.add("cancel");
        // The two listeners go last; clicking enter must both record "enter" and dismiss the
        // dialog.
        CommonDialog dialog = CommonDialog.showDialog(activity, "内容", "标题", "好", "不要",
                false, true, true, 0, enter, cancel);
        // Idles so that anything the show posted to the main looper has run before isShowing is
        // checked.
        idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_mydialog_enter).performClick();
        assertFalse(dialog.isShowing());

        // Back with a listener counts as the cancel button
        dialog = CommonDialog.showDialog(activity, "内容", null, null, null, false, true, true, 0, enter, cancel);
        idle();
        // This dialog omits the title and button texts; pressing back is expected to run the
        // cancel listener, which brings events to [enter, cancel].
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("enter", "cancel"), events);

        // events already holds two entries at this point, so the item click is expected at index
        // 2.
        CustomListDialog list = new CustomListDialog(activity);
        list.setItems(new String[]{"静音", "移出"}, (d, which) -> {
            events.add("item " + which);
            d.dismiss();
        });
        list.show();
        idle();
        ListView items = list.findViewById(R.id.menulist);
        // Position 1 is the second item; the listener receives which = 1 and dismisses the dialog
        // itself, which the isShowing check confirms.
        items.performItemClick(null, 1, 1);
        assertEquals("item 1", events.get(2));
        assertFalse(list.isShowing());
    }

    @Test
    public void permissionExecuterRunsOnlyWhenAllAreGranted() {
        // Two permissions, so that later they can be granted one at a time across separate result
        // callbacks.
        String[] asked = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        GrantedExecuter executer = () -> events.add("exe");
        PermissionExecuter executerHolder = new PermissionExecuter();

        // Neither permission is granted yet, so the call must ask the activity for both, in this
        // order, without running the executer.
        executerHolder.requestPermissions(activity, asked, true, true, executer);
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(events.isEmpty());
        // One refused: nothing runs, the refusal is shown
        PermissionExecuter.notifyPermissionsChange(asked, new int[]{granted, denied});
        // Results come in through the static notifyPermissionsChange, as an activity's permission
        // callback would deliver them; idling lets the refusal dialog appear.
        idle();
        assertTrue(events.isEmpty());
        // ShadowDialog keeps the most recently shown dialog; it is dismissed so it does not linger
        // into the next request.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        refusal.dismiss();

        executerHolder.requestPermissions(activity, asked, true, true, executer);
        // The results arrive in two callbacks; the executer must run only once the second
        // completes the granted set, so events stays empty after the first.
        PermissionExecuter.notifyPermissionsChange(new String[]{asked[0]}, new int[]{granted});
        assertTrue(events.isEmpty());
        PermissionExecuter.notifyPermissionsChange(new String[]{asked[1]}, new int[]{granted});
        assertEquals(Arrays.asList("exe"), events);

        // Already granted: runs at once, without asking
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Granting on the application shadow makes permission checks succeed, which hasPermission
        // confirms before the next request.
        assertTrue(PermissionExecuter.hasPermission(activity, asked[0]));
        executerHolder.requestPermissions(activity, asked, true, true, executer);
        // No result callback is sent this time, yet a second "exe" appears at once.
        assertEquals(Arrays.asList("exe", "exe"), events);
    }

    @Test
    public void xListViewRefreshAndLoadMoreReachItsListener() {
        // Three rows give the list content for the header and footer to frame.
        XListView list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        // getLayoutId is recorded as "refresh" and notifyDataChanged as "more"; the pull gesture
        // is expected to reach the first and the footer click the second.
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void getLayoutId() {
                events.add("refresh");
            }

            @Override
            public void notifyDataChanged() {
                events.add("more");
            }
        });
        activity.setContentView(list);
        idle();

        // a short pull springs back, a long one refreshes
        touch(list, 50, 10, 60);
        // The 60 px release point is only 50 px below the press; half a second lets the header
        // settle without any callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(events.isEmpty());
        // A 390 px drag is long enough for the release to record "refresh".
        touch(list, 50, 10, 400);
        assertEquals(Arrays.asList("refresh"), events);

        // the footer loads more only while load-more is enabled
        list.getFooterView().performClick();
        // With load-more not yet enabled, the footer click adds nothing and the count stays at
        // one.
        assertEquals(1, events.size());
        list.setPullLoadEnable(true);
        list.getFooterView().performClick();
        assertEquals(Arrays.asList("refresh", "more"), events);
    }

    @Test
    public void refreshLayoutRefreshesOnAPullAndLetsGoWhenStopped() {
        // The layout wraps a single content view that claims every touch.
        final FSRefreshLayout layout = new FSRefreshLayout(activity);
        View content = new View(activity);
        // Consumes every touch and records its masked action, 0 for down and 1 for up, so the list
        // shows which touches reached the content.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                events.add("content " + event.getActionMasked());
                return true;
            }
        });
        layout.addView(content);
        layout.setRefreshListener(new FSRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }
        });
        activity.setContentView(layout);
        idle();

        // Presses at y = 10, drags down to 700 in 100 px steps 20 ms apart, then releases.
        pull(layout, 10, 100, 200, 300, 400, 500, 600, 700);
        // Up to 50 rounds of 20 ms, about one second, each advancing the looper and calling
        // computeScroll to step the layout's scroll, stopping as soon as the refresh callback has
        // fired.
        for (int i = 0; i < 50 && !events.contains("refresh"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
        // The events list is the failure message, so a failure shows what did arrive.
        assertTrue(events.toString(), events.contains("refresh"));
        // The header element's top must be at or below the current scroll offset, that is, inside
        // the shown area.
        assertTrue("the header's tip and dots show while loading",
                layout.findViewById(R.id.id_refresh_show_height).getTop() >= layout.getScrollY());
        // while refreshing the layout keeps every touch; stopped, the content has them again
        events.clear();
        // The tap at (50, 300) must not reach the content while refreshing.
        tap(layout);
        assertTrue(events.isEmpty());
        // Stopping the refresh and idling must hide the header row and hand touches back to the
        // content: down then up, recorded as 0 and 1.
        layout.setRefresh(false);
        idle();
        assertEquals(View.GONE, layout.findViewById(R.id.xlistview_header_1).getVisibility());
        tap(layout);
        assertEquals(Arrays.asList("content 0", "content 1"), events);
    }

    @Test
    public void crumbBarFollowsTheBackStackDownToEmpty() {
        // A FragmentActivity supplies the support FragmentManager the crumb bar follows.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CrumbWrapFragmentScrollViewBase crumbs = new CrumbWrapFragmentScrollViewBase(host);
        host.setContentView(crumbs);
        FragmentManager manager = host.getSupportFragmentManager();
        // The manager and the title listener are set directly on the crumb view's fields, and the
        // view registers itself as the back-stack listener, so every commit and pop calls it.
        crumbs.fragmentManager = manager;
        manager.addOnBackStackChangedListener(crumbs);
        crumbs.titleNameChangeListener = new TitleNameChangeListner() {
            @Override
            public void onTitleNameChanged(String name) {
                events.add(name);
            }
        };
        // Fragments are added by tag only, with no container; executePendingTransactions after
        // each commit makes the back-stack change fire before the next step.
        manager.beginTransaction().add(new Fragment(), "files").setBreadCrumbTitle("Files").addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().add(new Fragment(), "docs").setBreadCrumbTitle("Docs").addToBackStack(null).commit();
        manager.executePendingTransactions();
        // getCurPathArray yields the breadcrumb titles in back-stack order, oldest first.
        assertEquals(Arrays.asList("Files", "Docs"), Arrays.asList(crumbs.getCurPathArray()));

        manager.popBackStackImmediate();
        manager.popBackStackImmediate();
        assertEquals(0, crumbs.getCurPathArray().length);
        // Title notifications are Files and Docs for the two pushes, then Files after the first
        // pop; emptying the stack adds none.
        assertEquals(Arrays.asList("Files", "Docs", "Files"), events);
    }

    @Test
    public void xListFragmentShowsItsEmptyViewAndRefreshesWhenShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmptyListFragment fragment = new EmptyListFragment();
        // The fragment goes into the activity's content frame, so its view is created and shown.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        idle();
        // With an empty adapter and canShowEmpty true, the empty view is visible, and showing the
        // fragment has already called createSubscribers once, recorded as "refresh".
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(Arrays.asList("refresh"), fragment.calls);
        // the data arrives, and the next refresh reaches the fragment again
        fragment.dataLoaded();
        // After dataLoaded, refresh reaches createSubscribers a second time; no "more" is recorded
        // even though dataLoaded calls onLoadMore, with canLoadMore returning false.
        fragment.refresh();
        assertEquals(Arrays.asList("refresh", "refresh"), fragment.calls);
    }

    /**
     * Small XListFragment subclass that logs its two data hooks into calls and sets or drives the
     * inherited adapter2, state2 and listView2 fields.
     */
    public static class EmptyListFragment extends XListFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The adapter is created in onAttach, before the fragment's view exists, and starts
            // empty so the empty view has a reason to show.
            adapter2 = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        }

        @Override
        public void createSubscribers() {
            // Recorded as "refresh"; the assertions treat this hook as the refresh callback.
            calls.add("refresh");
        }

        @Override
        public void unregisterSubscribers() {
            calls.add("more");
        }

        void dataLoaded() {
            // Sets the inherited state to STOP, stops the list's refresh and then calls
            // onLoadMore, as at the end of a load.
            state2 = XListStat.STOP;
            listView2.stopRefresh(true);
            onLoadMore();
        }

        @Override
        public boolean canShowEmpty() {
            return true;
        }

        @Override
        public boolean canLoadMore() {
            return false;
        }
    }

    @Test
    public void sideBarReportsTheTouchedLetter() {
        final List<Integer> sections = new ArrayList<>();
        ListView list = new ListView(activity);
        list.setAdapter(new IndexedAdapter(sections));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list);
        SideBar bar = new SideBar(activity);
        root.addView(bar, new FrameLayout.LayoutParams(40, 600));
        activity.setContentView(root);
        idle();
        // The list is handed over after layout; getDialogText and a draw into a 40 x 600 bitmap
        // both run before any touch.
        bar.setListView(list);
        bar.getDialogText();
        bar.draw(new Canvas(Bitmap.createBitmap(40, 600, Bitmap.Config.ARGB_8888)));

        // rows: ★ 我 # A B C ... Z over 600 px less 8 px at each end
        float row = (600 - 16) / 29f;
        // row = 584 / 29, about 20.14 px; 8 + 5.5 rows, about 118.8 px, is the middle of the row
        // at index 5, which is C in the order ★ 我 # A B C, so the adapter is asked for section 'C'
        // (67) and selectedIndex is 5.
        touch(bar, 20, 8 + row * 5.5f, 8 + row * 5.5f);
        assertEquals((int) 'C', (int) sections.get(0));
        assertEquals(5, bar.selectedIndex);
        // y = 700 lies below the bar's 600 px; the last section asked for must still be 'Z', the
        // bottom row.
        touch(bar, 20, 700, 700);
        assertEquals((int) 'Z', (int) sections.get(sections.size() - 1));
    }

    @Test
    public void calendarSelectsConfirmsAndChangesMonth() {
        View root = LayoutInflater.from(activity).inflate(R.layout.calendar_multi, null);
        activity.setContentView(root);
        FsCalendarLayout calendar = root.findViewById(R.id.fs_calendar);
        final List<DateBean> confirmed = new ArrayList<>();
        final List<int[]> months = new ArrayList<>();
        calendar.setCalendarListener(new CalendarListenerWrapper() {
            @Override
            public void onDateSelected(CalendarLayout layout, int year, int month, int day) {
                events.add("day " + day);
            }

            @Override
            public void onMonthChanged(CalendarLayout layout, int year, int month) {
                months.add(new int[]{year, month});
            }

            @Override
            public void onConfirm(CalendarLayout layout, List<DateBean> dates) {
                confirmed.addAll(dates);
            }

            @Override
            public void onReset(CalendarLayout layout) {
                events.add("reset");
            }
        });
        idle();
        MonthView month = calendar.getMonthView();
        // Each cell is one seventh of the month view's width, and each row one sixth of its
        // maximum height.
        float cell = month.getWidth() / 7f, rowHeight = month.getMaxHeight() / 6;
        // three days of the third row (always in the shown month), then the middle one again
        for (int column : new int[]{3, 1, 2, 2}) {
            // x is the centre of a column and y the middle of the third row; for example, in a 700
            // px wide view column 3 gives x = 300 + 50 = 350.
            float x = cell * column + cell / 2, y = rowHeight * 2.5f;
            touch(month, x, y, y);
        }
        // Four taps give four onDateSelected events, yet confirming returns only two dates,
        // columns 1 and 3, two days apart: the second tap on column 2 undoes the first.
        assertEquals(4, events.size());
        root.findViewById(R.id.btn_confirm).performClick();
        assertEquals(2, confirmed.size());
        Calendar first = Calendar.getInstance(), second = Calendar.getInstance();
        first.setTime(confirmed.get(0).getDate());
        second.setTime(confirmed.get(1).getDate());
        first.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(first.get(Calendar.DAY_OF_YEAR), second.get(Calendar.DAY_OF_YEAR));
        assertEquals(DateBean.MonthType.CURRENT_MONTH, confirmed.get(0).getMonthType());

        root.findViewById(R.id.btn_reset).performClick();
        // Index 4 is the entry right after the four day entries.
        assertEquals("reset", events.get(4));

        // a swipe to the left shows the next month, reported 1-based
        long now = SystemClock.uptimeMillis();
        // A leftward swipe at y = 20 from x = 300 to x = 20 within 100 ms.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 20, 0));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(1, months.size());
        assertEquals(next.get(Calendar.YEAR), months.get(0)[0]);
        // The month comes 1-based, hence Calendar.MONTH plus one.
        assertEquals(next.get(Calendar.MONTH) + 1, months.get(0)[1]);
    }

    @Test
    public void calendarCountsWeeksAndTagsTheDaysOfAWeek() {
        Calendar late = Calendar.getInstance(), early = Calendar.getInstance();
        late.set(2025, Calendar.DECEMBER, 30);
        early.set(2025, Calendar.DECEMBER, 1);
        // The two dates are 29 days apart, which weeksBetween counts as 4.
        assertEquals(4, DateUtils.weeksBetween(late.getTime(), early.getTime()));
        // Sunday 28 September to Saturday 4 October 2025
        DateBean[] week = DateUtils.getWeekBeans(2025, Calendar.OCTOBER, 1);
        assertEquals(DateBean.MonthType.LAST_MONTH, week[2].getMonthType());
        assertEquals(DateBean.MonthType.CURRENT_MONTH, week[3].getMonthType());
    }

    @Test
    public void swipeBackFinishesOnlyOnAFastRightwardSwipe() {
        SwipeBackLayout layout = new SwipeBackLayout(activity, null);
        activity.setContentView(layout);
        idle();
        // slow: 390 px in 5 s; turning: right, left, right within 100 ms
        swipe(layout, 5000, 10, 400);
        // leg = 100 / 3 = 33 ms, so each of the three legs (to 400, back to 300, on to 420) gets
        // three moves; the change of direction must keep the activity open.
        swipe(layout, 100, 10, 400, 300, 420);
        assertFalse(activity.isFinishing());
        // A single 100 ms leg: ten moves of 39 px each, fast enough that the activity is
        // finishing.
        swipe(layout, 100, 10, 400);
        assertTrue(activity.isFinishing());
    }

    /** A press at xs[0] moved through the other xs within ms, a move each 10 ms, and released at the last. */
    static void swipe(View view, long ms, float... xs) {
        // leg is whole milliseconds per segment between consecutive xs, so xs needs two or more
        // values; with 5000 ms and two points it is 5000, giving 500 moves 10 ms apart.
        long now = SystemClock.uptimeMillis(), leg = ms / (xs.length - 1), t = now;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xs[0], 50, 0));
        for (int i = 1; i < xs.length; i++) {
            for (long s = 10; s <= leg; s += 10) {
                t += 10;
                // Linear interpolation; at s = leg the move lands exactly on xs[i], so the next
                // leg starts where this one ended.
                float x = xs[i - 1] + (xs[i] - xs[i - 1]) * s / leg;
                view.dispatchTouchEvent(MotionEvent.obtain(now, t, MotionEvent.ACTION_MOVE, x, 50, 0));
            }
        }
        // The up event carries the time of the last move, with no pause before the release.
        view.dispatchTouchEvent(MotionEvent.obtain(now, t, MotionEvent.ACTION_UP, xs[xs.length - 1], 50, 0));
        // the clock moves past this swipe, as it does between real ones
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t - now + 1000));
    }

    /** A press at y0 dragged to y1 and released there. */
    static void touch(View view, float x, float y0, float y1) {
        // All three events share this down time; the move comes 50 ms after the press and the up
        // 100 ms after it.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y0, 0));
        // When y1 equals y0 no move is sent, so the gesture is a plain tap.
        if (y1 != y0) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
            // the next frame lays the moved views out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The release sits at y1, where the drag ended.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** A press at ys[0] dragged down through the other ys, 20 ms apart, and released at the last. */
    static void pull(View view, float... ys) {
        // Moves are 20 ms apart and the release comes 20 ms after the last move; eight ys give
        // seven moves and a 160 ms gesture.
        long now = SystemClock.uptimeMillis(), t = now;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            t += 20;
            view.dispatchTouchEvent(MotionEvent.obtain(now, t, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, t + 20, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    static void tap(View view) {
        // Press and release at (50, 300) with no movement.
        touch(view, 50, 300, 300);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows A..Z; each section asked for is recorded. */
    static class IndexedAdapter extends ArrayAdapter<String> implements SectionIndexer {
        /**
         * Every section number the side bar asks for, in the order asked.
         */
        final List<Integer> asked;

        IndexedAdapter(List<Integer> asked) {
            super(org.robolectric.RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
            this.asked = asked;
            for (char c = 'A'; c <= 'Z'; c++) {
                // Rows "Aname" through "Zname" at positions 0 to 25.
                add(c + "name");
            }
        }

        @Override
        public Object[] getSections() {
            // Returns an empty section array; lookups go through the two position methods instead.
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            asked.add(section);
            // Sections are character codes: 'C' (67) maps to position 2.
            return section - 'A';
        }

        @Override
        public int getSectionForPosition(int position) {
            // Inverse of getPositionForSection: position 2 gives 67, which is 'C'.
            return 'A' + position;
        }
    }
}
