/*
 * A vertical LinearLayout that inflates a layout chosen by the subclass, holding a today button, a
 * title text and a MonthView. It sets up the MonthView from XML attributes and passes most public
 * calls on to it or to its date manager. onInterceptTouchEvent watches each gesture; once it sees
 * a vertical drag past the touch slop, it feeds a synthetic down event to onTouchEvent to start
 * dragging. onTouchEvent then resizes the MonthView on each move and snaps its height on release.
 * The two handlers share the dragging flag and the touch-position fields.
 */
package com.sybefen.fscommon_res.view.calendar.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybefen.fscommon_res.R;
import com.sybefen.fscommon_res.view.calendar.ICalendarListener;
import com.sybefen.fscommon_res.view.calendar.IMonthViewListener;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;

import java.util.HashSet;
import java.util.List;

/**
 * 日历头部，包含年月，今天，周抬头
 */

public abstract class CalendarLayout<T> extends LinearLayout {

    MonthView monthView;
    protected ICalendarListener calendarListener;
    protected View todayButton;
    protected TextView todayText;

    private static float defaultMinHeight = 40;
    private static float defaultMaxHeight = 240;

    /**
     * Subclasses return the layout to inflate. It must contain views with ids btn_today, tx_today
     * and monthView, because they are looked up and cast right after inflation. It is called from
     * the superclass constructor, before any subclass fields are initialized.
     */
    public abstract int getLayoutId(boolean multi);

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Defaults when an attribute is absent: single choice, collapse enabled, collapse mode 1,
        // calendar mode 0, animation time 0 and item height 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CalendarLayout);
        boolean multiChoose = array.getBoolean(R.styleable.CalendarLayout_multiChoose, false);
        boolean enableCollapse = array.getBoolean(R.styleable.CalendarLayout_enableCollapse, true);
        int collapseMode = array.getInt(R.styleable.CalendarLayout_collapseMode, 1);
        int calendarMode = array.getInt(R.styleable.CalendarLayout_calendarMode, 0);
        int animDuration = array.getInt(R.styleable.CalendarLayout_animateTime, 0);
        float defaultItemHeight = array.getDimension(R.styleable.CalendarLayout_itemHeight, 0);

        // Inflation must come before the findViewById calls below, and the setters at the end need
        // monthView to be already found.
        LayoutInflater.from(context).inflate(getLayoutId(multiChoose), this, true);
        setOrientation(VERTICAL);

        todayButton = findViewById(R.id.btn_today);
        todayText = (TextView) findViewById(R.id.tx_today);
        monthView = (MonthView) findViewById(R.id.monthView);
        todayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                monthView.goToToday();
            }
        });
        monthView.setOnTodayShowListener(new MonthView.OnTodayShowListener() {
            @Override
            public void onTodayVisibilityChanged(boolean visibility) {
                // INVISIBLE rather than GONE keeps the button's layout space when today's date is
                // visible in the month view.
                if (visibility)
                    todayButton.setVisibility(View.INVISIBLE);
                else todayButton.setVisibility(View.VISIBLE);

            }
        });
        setMutilChooseMode(multiChoose);
        setCollapseEnabled(enableCollapse);
        setCollapseMode(MonthView.CollapseMode.getMode(collapseMode));
        setCalendarMode(MonthView.CalendarMode.getMode(calendarMode));
        setAnimationTime(animDuration);
        setItemHeight(defaultItemHeight);
        array.recycle();
    }

    /**
     * touchDownX and touchDownY hold the last down position, and lastTouchY holds the previous
     * move's Y for resizing step by step. dragging stays true from the synthetic down until up or
     * cancel.
     */
    private float touchDownX, touchDownY, lastTouchY;
    private int touchSlop;
    private boolean dragging = false;
    /**
     * Recomputed on every move from the total offset since down. Horizontal wins when both axes
     * pass the slop, and the value stays null while neither does.
     */
    private ScrollMode scrollMode = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // When collapse is disabled nothing is intercepted, so the children receive every event.
        if (monthView.isCollapsible()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollMode = null;
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    float deltaX = ev.getX() - touchDownX;
                    float deltaY = ev.getY() - touchDownY;
                    // With a slop of 8 px, a move of 10 px right and 20 px down gives HOR, and the
                    // gesture is left to the children.
                    if (Math.abs(deltaX) > touchSlop) {
                        scrollMode = ScrollMode.HOR;
                    } else if (Math.abs(deltaY) > touchSlop) {
                        scrollMode = ScrollMode.VER;
                    }
                    if (scrollMode != ScrollMode.HOR) {
                        // For a touch that began below the MonthView, pulling down is never taken.
                        // Pushing up while the view is already within slop+1 of its minimum height
                        // just pins it to the minimum without intercepting.
                        if (touchDownY > monthView.getBottom()) {
                            if (ev.getY() > touchDownY) {
                                break;
                            } else {
                                if (monthView.getHeight() <= monthView.getMinHeight() + touchSlop + 1) {
                                    monthView.adjustHeight((int) monthView.getMinHeight());
                                    break;
                                }
                            }
                        }
                        if (scrollMode == ScrollMode.VER && !dragging) {
                            // The real down went to a child, so a fake down at the recorded start
                            // point is sent to onTouchEvent. It sets dragging and seeds lastTouchY
                            // before this and later moves are intercepted.
                            long now = SystemClock.currentThreadTimeMillis();
                            onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, touchDownX, touchDownY, 0));
                            intercept = true;
                            break;
                        }
                        // Once dragging has started, every move not judged horizontal is
                        // intercepted, so onTouchEvent keeps resizing.
                        if (dragging)
                            intercept = true;
                    }
                    break;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed when collapse is off, so they are not passed on to parents.
        if (!monthView.isCollapsible())
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Starts from the recorded down Y rather than the event's Y, so the first move
                // measures from where the finger first landed.
                lastTouchY = touchDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // The height follows the finger by the delta since the previous move; a 15 px drag
                // down grows it by 15 px.
                monthView.adjustHeight((int) (monthView.getHeight() + deltaY));
                break;
            case MotionEvent.ACTION_UP:
                // On release, travel beyond the slop decides by direction: down expands and up
                // collapses. Shorter travel snaps by the current height: with a minimum of 40 and
                // a slop of 8, a height below 49 goes to the minimum and anything else goes to the
                // maximum.
                if (Math.abs(event.getY() - touchDownY) > touchSlop) {
                    if (event.getY() > touchDownY)
                        monthView.expand();
                    else
                        monthView.collapse();
                } else {
                    if (monthView.getHeight() < monthView.getMinHeight() + touchSlop + 1) {
                        monthView.adjustHeight((int) monthView.getMinHeight());
                    } else {
                        monthView.adjustHeight((int) monthView.getMaxHeight());
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    public void setTitle(String title) {
        todayText.setText(title);
    }

    /**
     * Returns the set that DateManager keeps internally, so changing it changes the selection.
     */
    public HashSet<DateBean> getSelectedDays() {
        return monthView.getDateManager().getSelectedDays();
    }

    /**
     * The same object is attached to every listed date, replacing any earlier mark, and the month
     * view is invalidated so the marks are drawn.
     */
    public void markDates(List<DateBean> date, T object) {
        monthView.getDateManager().markDays(date, object);
        monthView.invalidate();
    }

    public void clearMarks() {
        // No invalidate is issued here, so the cleared marks disappear only on the next redraw.
        monthView.getDateManager().clearMarks();
    }

    public MonthView getMonthView() {
        return monthView;
    }

    public void setMutilChooseMode(boolean mode) {
        monthView.setMutilChooseMode(mode);
    }

    public void setCollapseMode(MonthView.CollapseMode collapseMode) {
        monthView.setCollapseMode(collapseMode);
    }

    public void setCollapseEnabled(boolean collapsible) {
        monthView.setCollapsible(collapsible);
    }

    public void setCalendarMode(MonthView.CalendarMode calendarMode) {
        monthView.setCalendarMode(calendarMode);
    }

    /**
     * Wraps the listener so MonthView callbacks reach it with this layout as the source view.
     */
    public void setCalendarListener(ICalendarListener listener) {
        this.calendarListener = listener;
        monthView.setMonthViewListener(new IMonthViewListener() {
            @Override
            public void onMonthChange(int month, int year) {
                listener.onMonthChanged(CalendarLayout.this, month, year);
            }

            @Override
            public void onDateClick(MonthView monthView, int year, int month, int day) {
                listener.onDateSelected(CalendarLayout.this, year, month, day);
            }
        });
    }

    public ICalendarListener getCalendarListener() {
        return calendarListener;
    }

    public void setAnimationTime(int time) {
        this.monthView.setAnimationTime(time);
    }

    public void setItemHeight(float height) {
        monthView.setItemHeight(height);
    }

    enum ScrollMode {
        HOR, VER
    }
}
