/*
 * Shows a month calendar on an effectively endless ViewPager that recycles three CalendarPagerView
 * pages. The page position modulo 3 picks the view, starting at 1000 so the user can swipe both
 * ways. The year and month fields hold the month on the current page. On each page selection they
 * step one month, and the two neighbouring views get the adjacent months. All three views receive
 * the same marks and background-colour maps and one click listener that forwards day clicks
 * outward.
 */
package com.sybefen.fscommon_res.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sybefen.fscommon_res.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FCCalendarView extends FrameLayout implements ViewPager.OnPageChangeListener {
    public ViewPager pager;
    public CalendarPagerAdapter adapter;
    private CalendarPagerView[] pagerViews;
    /**
     * The same map instance is handed to every page view in init.
     */
    private Map<String, Integer> marksMap = new HashMap<>();
    private Map<String, Integer> dayBgColorMap = new HashMap<>();
    /**
     * 1000 % 3 = 1, so at start view 1 shows the current month, view 0 the previous one and view 2
     * the next one. The expression (currentPage - 1) % 3 is only a valid index while currentPage
     * is at least 1.
     */
    public int currentPage = 1000;
    public int year;
    /**
     * Zero-based like Calendar.MONTH, so 0 is January and 11 is December, which the wrap helpers
     * below rely on.
     */
    public int month;
    private OnCalendarClickListener calendarClickListener;
    private CalendarPagerView.OnDateClickListener dateClickListener;
    private OnCalendarMonthListener monthListener;
    private OnCalendarDateChangedListener dateChangedListener;
    /**
     * Kept for reference; it reaches the page views only through setClickBgImageID.
     */
    int clickBgImageId = 0;

    public FCCalendarView(Context context) {
        super(context);
        init();
    }

    public FCCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public FCCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_calendar_layout, this, true);
        pager = (ViewPager) findViewById(R.id.view_pager);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dateClickListener = new CalendarPagerView.OnDateClickListener() {
            @Override
            public void onDateClick(int y, int m, int d) {
                if (calendarClickListener != null) {
                    calendarClickListener.onDayClick(y, m, d);
                }
            }
        };
        pagerViews = new CalendarPagerView[3];
        for (int i = 0; i < pagerViews.length; i++) {
            pagerViews[i] = new CalendarPagerView(getContext());
            pagerViews[i].setMarksMap(marksMap);
            pagerViews[i].setDayBgColorMap(dayBgColorMap);
            pagerViews[i].setOnDateClickListener(dateClickListener);
        }
        // Runs before the adapter is attached, so all three views already hold their months when
        // the pager first lays them out.
        refreshPagers();
        adapter = new CalendarPagerAdapter<>(pagerViews);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
        pager.addOnPageChangeListener(this);
    }

    private void refreshPagers() {
        // With currentPage 1000 this sets view 0 to the previous month, view 1 to year/month and
        // view 2 to the next month, then redraws each.
        pagerViews[(currentPage - 1) % pagerViews.length]
                .setYearMonth(CalendarUtils.prevYear(year, month), CalendarUtils.prevMonth(month));
        pagerViews[currentPage % pagerViews.length].setYearMonth(year, month);
        pagerViews[(currentPage + 1) % pagerViews.length]
                .setYearMonth(CalendarUtils.nextYear(year, month), CalendarUtils.nextMonth(month));

        pagerViews[(currentPage - 1) % pagerViews.length].invalidate();
        pagerViews[currentPage % pagerViews.length].invalidate();
        pagerViews[(currentPage + 1) % pagerViews.length].invalidate();
    }

    public int getCalendarYear() {
        return year;
    }

    public int getCalendarMonth() {
        return month;
    }

    /**
     * 获取当前月首的时间
     */
    public long getCurrentFirstDay() {
        // The view at currentPage % 3 is the one showing year/month.
        int idx = currentPage % pagerViews.length;
        return pagerViews[idx].getCurrentFirstDay();
    }

    /**
     * 获取当前月尾的时间
     */
    public long getCurrentEndDay() {
        int idx = currentPage % pagerViews.length;
        return pagerViews[idx].getCurrentEndDay();
    }

    /**
     *
     * 设置日期点击时的背景图片
     *  @param clickBgImageId 日期点击时的背景图片Id
     */
    public void setClickBgImageID(int clickBgImageId) {
        this.clickBgImageId = clickBgImageId;
        // The image id is pushed to all three recycled views, so whichever page is shown next uses
        // it as well.
        pagerViews[(currentPage - 1) % pagerViews.length].setClickImgId(clickBgImageId);
        pagerViews[currentPage % pagerViews.length].setClickImgId(clickBgImageId);
        pagerViews[(currentPage + 1) % pagerViews.length].setClickImgId(clickBgImageId);
    }

    private int prevMonthOf(int m) {
        // Wraps at the year boundary: January (0) goes to December (11), and prevYearOf then gives
        // y - 1.
        return m == 0 ? 11 : m - 1;
    }

    private int nextMonthOf(int m) {
        return m == 11 ? 0 : m + 1;
    }

    private int prevYearOf(int y, int m) {
        return m == 0 ? y - 1 : y;
    }

    private int nextYearOf(int y, int m) {
        return m == 11 ? y + 1 : y;
    }

    /**
     * Only the neighbours change: the view now at position already held this month as the previous
     * neighbour. Example: March at 1000 (view 1), swipe to 1001 (view 2, already April); view 1
     * becomes March and view 0 becomes May.
     */
    private void updateAdjacentPages(int position) {
        pagerViews[(position - 1) % pagerViews.length]
                .setYearMonth(prevYearOf(year, month), prevMonthOf(month));
        pagerViews[(position + 1) % pagerViews.length]
                .setYearMonth(nextYearOf(year, month), nextMonthOf(month));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener from being registered twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is added again in onAttachedToWindow when the view is attached again.
        pager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any move forward steps year and month by exactly one month, whatever the distance in
        // pages.
        if (position > currentPage) {//下一页
            currentPage = position;
            year = nextYearOf(year, month);
            month = nextMonthOf(month);
            updateAdjacentPages(position);
            if (monthListener != null) {
                monthListener.onNextMonth();
            }
        } else if (position < currentPage) {//上一页
            currentPage = position;
            year = prevYearOf(year, month);
            month = prevMonthOf(month);
            updateAdjacentPages(position);
            if (monthListener != null) {
                monthListener.onPrevMonth();
            }
        }

        // Fires on every selection, including one that keeps the same position, and always after
        // the month listener.
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(year, month);
        }

        currentPage = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 日期的点击事件
     */
    public interface OnCalendarClickListener {
        void onDayClick(int year, int month, int day);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener calendarClickListener) {
        this.calendarClickListener = calendarClickListener;
    }

    public interface OnCalendarMonthListener {
        void onPrevMonth();

        void onNextMonth();
    }

    public void setOnCalendarMonthListener(OnCalendarMonthListener monthListener) {
        this.monthListener = monthListener;
    }

    public interface OnCalendarDateChangedListener {
        void onDateChanged(int year, int month);
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    private class CalendarPagerAdapter<V extends View> extends PagerAdapter {
        private V[] pageViews;

        public CalendarPagerAdapter(V[] pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            // An effectively unbounded count lets the pager scroll far in both directions from the
            // start position 1000.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Once all three views are attached, the recycled view is detached before re-adding,
            // because a View with a parent cannot be added again.
            if (((ViewPager) container).getChildCount() == pageViews.length) {
                ((ViewPager) container).removeView(pageViews[position % pageViews.length]);
            }
            ((ViewPager) container).addView(pageViews[position % pageViews.length], 0);
            return pageViews[position % pageViews.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
