/*
 * A swipeable Android calendar view that shows either a six-row month grid or a single week row,
 * and can animate its height between the two. It keeps three pages each of month cells and week
 * cells (previous, shown, next), loaded from the subclass's DateManager. Those pages are painted
 * side by side into a bitmap three pages wide, which is drawn at pageOffset while a Scroller pans
 * the view horizontally. On ACTION_UP a small movement counts as a tap, handled by
 * handleDateClick; a long horizontal drag moves the week or month offsets and reloads the pages
 * through refreshWeekDates or refreshMonthDates. collapse and expand run a ValueAnimator that
 * calls adjustHeight on every frame, and rowScrollOffset keeps the selected week's row in place
 * according to CollapseMode. getDateManager and getItemDrawer are called from the constructor,
 * before the subclass's own field initializers have run.
 */
package com.sybefen.fscommon_res.view.calendar.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.sybefen.fscommon_res.view.calendar.IMonthViewListener;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean.MonthType;
import com.sybefen.fscommon_res.view.calendar.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * month view shows a month of calendar.
 */

public abstract class MonthView extends View {
    /**
     * Collapsed and full heights in dp, scaled by scaledDensity in init: 40 dp is one row and 240
     * dp is six rows of 40 dp.
     */
    private static float minHeightDp = 40f;
    private static float maxHeightDp = 240f;
    /**
     * Used when setAnimationTime receives 0, and as the full-range time that collapse and expand
     * scale down.
     */
    private static int defaultAnimationTime = 600;
    /**
     * Told which mode was reached when the height animation ends, through animatorListener.
     */
    OnSwitchWeekMonthListener switchListener;
    /**
     * parameters for touch
     */
    int touchStartX;
    /**
     * Down position used by the tap test, while touchStartX is used by the swipe test.
     */
    int clickX;
    int clickY;
    /**
     * parameters for height changing and animation
     */
    float minHeight;
    float maxHeight;
    /**
     * This runs while minHeight is still 0; init assigns the real starting height. onMeasure
     * reports this value as the view's height.
     */
    float currentHeight = minHeight;
    /**
     * Height captured on the animation frame whose value is exactly 0, and used as the start of
     * the interpolation.
     */
    float heightBeforeAnim = 0;
    /**
     * 0 means week (collapsed) and 1 means month (expanded), the same numbering as CalendarMode
     * ordinals; it also gives the direction of a running height animation.
     */
    int calendarMode = 0;
    /**
     * Registered only while the view is attached to a window. It fires when the animation ends, so
     * it reports the mode that was set before collapse or expand started.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (switchListener != null) {
                if (calendarMode == 0) {
                    switchListener.onSwitchToWeek();
                } else {
                    switchListener.onSwitchToMonth();
                }
            }
        }
    };
    /**
     * 展示周或月的cell信息列表
     */
    List<List<DateBean>> monthDates;
    /**
     * Three pages of 7 cells, in the same previous/shown/next order as monthDates.
     */
    List<List<DateBean>> weekDates;
    /**
     * Offscreen target holding all three pages; onDraw repaints it completely each frame.
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;

    /**
     * base parameters, should initialize in constructor
     */
    private ItemDrawer itemDrawer;
    private DateManager dateManager;
    private ValueAnimator animator;
    private Scroller scroller;
    private IMonthViewListener monthViewListener;
    private OnTodayShowListener todayShowListener;
    private Paint paint;
    /**
     * parameters for slide
     */
    private int pageOffset = 0;
    private int weekOffset = 0;
    private int monthOffset = 0;
    private boolean multiChoose = false;

    /**
     * parameters for view
     */
    private int animationTime = defaultAnimationTime;
    private boolean collapsible = false;
    private CollapseMode collapseMode = CollapseMode.MIDDLE;
    /**
     * Reused for every cell to avoid allocating during drawing.
     */
    private Rect cellRect;
    private int rowHeight;


    /**
     * Static, so it is shared by every instance and reset by each init.
     */
    private static int touchSlop;
    /**
     * Row of today in the shown month page, clamped to 0 when today is not on that page.
     */
    private int todayOffset = 0;
    /**
     * Row of the selected week in the shown month page, used to anchor that row while the height
     * changes.
     */
    private int selectedWeekOffset = todayOffset;
    private int viewWidth;
    private int cellWidth;
    /**
     * Y position of the selected row. When it equals selectedWeekOffset * rowHeight, every row
     * sits at its natural position j * rowHeight.
     */
    private float rowScrollOffset = 0;

    public MonthView(Context context) {
        super(context);
        init(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * get the manager that read date data from somewhere.
     *
     * @return DataManager ready to use
     */
    public abstract DateManager getDateManager();

    /**
     * get drawer that will be used to draw.
     *
     * @return ItemDrawer ready to use
     */
    public abstract ItemDrawer getItemDrawer();

    /**
     * set current calendar mode.
     *
     * @param calendarMode WEEK or MONTH
     */
    public void setCalendarMode(CalendarMode calendarMode) {
        // Jumps straight to the mode's height without animating and without the collapsible check
        // in adjustHeight.
        if (calendarMode == CalendarMode.WEEK) {
            this.calendarMode = 0;
            this.currentHeight = minHeight;
        } else {
            this.calendarMode = 1;
            this.currentHeight = maxHeight;
        }
        // Puts the rows back at their natural positions, and requestLayout lets onMeasure pick up
        // the new currentHeight.
        rowScrollOffset = selectedWeekOffset * rowHeight;
        requestLayout();
    }

    public float getMinHeight() {
        return minHeight;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    /**
     * set animation time for collapse/expand/toWeek/toMonth.
     *
     * @param animationTime animation time, in millis.
     */
    public void setAnimationTime(int animationTime) {
        // 0 restores the 600 ms default; the value is read later by collapse, expand and the
        // Scroller.
        if (animationTime == 0) {
            this.animationTime = defaultAnimationTime;
        } else {
            this.animationTime = animationTime;
        }
    }

    /**
     * set is support to collapse/expand.
     *
     * @param collapsible enable or not
     */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    /**
     * check is support collapsible or not
     */
    public boolean isCollapsible() {
        return collapsible;
    }

    /**
     * set the anchor point while collapse or expand month view.
     *
     * @param collapseMode TOP/MIDDLE/BOTTOM, default is MIDDLE
     */
    public void setCollapseMode(CollapseMode collapseMode) {
        this.collapseMode = collapseMode;
    }

    /**
     * 重设高度
     *
     * @param itemHeight itemHeight
     */
    public void setItemHeight(float itemHeight) {
        // With 0 the dp defaults come back; otherwise, for example, itemHeight 50 gives rowHeight
        // 50, minHeight 50 and maxHeight 300.
        if (itemHeight == 0) {
            maxHeight = maxHeightDp * getResources().getDisplayMetrics().scaledDensity;
            minHeight = minHeightDp * getResources().getDisplayMetrics().scaledDensity;
            rowHeight = (int) (maxHeight / 6f);
        } else {
            rowHeight = (int) itemHeight;
            minHeight = rowHeight;
            maxHeight = rowHeight * 6;
        }
        // Re-applies the current mode so that currentHeight and rowScrollOffset match the new
        // sizes.
        setCalendarMode(this.calendarMode == 0 ? CalendarMode.WEEK : CalendarMode.MONTH);
    }

    /**
     * initialization
     */
    public void init(Context context, AttributeSet attrs) {
        this.maxHeight = maxHeightDp * getResources().getDisplayMetrics().scaledDensity;
        this.minHeight = minHeightDp * getResources().getDisplayMetrics().scaledDensity;
        // Six rows fill the full height, so with the defaults one row equals minHeight.
        this.rowHeight = (int) (maxHeight / 6f);
        this.currentHeight = minHeight;
        cellRect = new Rect();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Animates a fraction from 0 to 1; the update listener turns it into a height moving
        // towards minHeight or maxHeight, depending on calendarMode.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, collapsing from 600 px to a minHeight of 100 px gives 600 - 500 *
                // 0.5 = 350 px at value 0.5.
                float value = (float) animation.getAnimatedValue();
                if (value == 0) {
                    heightBeforeAnim = currentHeight;
                }
                // On the last frame the height is snapped to the exact target; the interpolation
                // below gives the same result at value 1.
                if (value == 1) {
                    if (calendarMode == 0) {
                        adjustHeight((int) minHeight);
                    } else {
                        adjustHeight((int) maxHeight);
                    }
                }
                if (calendarMode == 0) {
                    adjustHeight((int) (heightBeforeAnim - (heightBeforeAnim - minHeight) * value));
                } else
                    adjustHeight((int) (heightBeforeAnim + (maxHeight - heightBeforeAnim) * value));
            }
        });

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);

        // These are abstract calls made during construction, so subclasses must return ready
        // objects without relying on their own instance fields.
        itemDrawer = getItemDrawer();
        dateManager = getDateManager();
        scroller = new Scroller(context);

        // Each page list is cleared and refilled in place on later reloads, so the outer lists
        // keep their three entries.
        monthDates = new ArrayList<>(3);
        monthDates.add(new ArrayList<>(1));
        monthDates.add(new ArrayList<>(1));
        monthDates.add(new ArrayList<>(1));
        for (int i = 0; i < 3; i++) {
            monthDates.get(i).clear();
            // Pages for months -1, 0 and +1 around the current month, since monthOffset is still 0
            // here.
            monthDates.get(i).addAll(Arrays.asList(dateManager.getWeekDates(monthOffset - 1 + i, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH))));
        }
        // Must come after monthDates is filled, because rowInMonth searches the middle month page.
        todayOffset = Math.max(0, rowInMonth(Calendar.getInstance().getTime()));
        selectedWeekOffset = todayOffset;
        weekDates = new ArrayList<>(3);
        weekDates.add(new ArrayList<>(1));
        weekDates.add(new ArrayList<>(1));
        weekDates.add(new ArrayList<>(1));
        for (int i = 0; i < 3; i++) {
            weekDates.get(i).clear();
            // Week pages for one week before, the current week and one week after, counted from
            // today.
            weekDates.get(i).addAll(Arrays.asList(dateManager.getDateRange(monthOffset - 1 + i,
                    Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so attaching again does not register the listener
        // twice.
        animator.addListener(animatorListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.removeListener(animatorListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Integer division leaves a remainder, which the seventh column takes up. For example, a
        // width of 1080 gives cells of 154 px and a last cell of 156 px.
        cellWidth = viewWidth / 7;
        if (cacheBitmap == null || cacheBitmap.getWidth() != 3 * w || cacheBitmap.getHeight() != (int) this.maxHeight) {
            // Three pages wide and tall enough for the full month. It is created again whenever
            // these sizes change.
            cacheBitmap = Bitmap.createBitmap(3 * w, (int) this.maxHeight, Bitmap.Config.RGB_565);
            cacheCanvas = new Canvas(cacheBitmap);
        }
    }

    @Override
    public void computeScroll() {
        // The Scroller only computes positions; this applies each one and invalidates to request
        // the next frame until the scroll ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    private void smoothScrollToOffset(int x, int y) {
        // The delta is measured from the previous scroll's target rather than the current scroll
        // position, so a new target replaces an unfinished one.
        int startX = scroller.getFinalX();
        int startY = scroller.getFinalY();
        int dx = x - startX;
        int dy = y - startY;
        startScroll(dx, dy);
    }

    private void startScroll(int dx, int dy) {
        // Starts from the previous target, so the pan always runs from where the last scroll was
        // heading.
        scroller.startScroll(
                scroller.getFinalX(),
                scroller.getFinalY(),
                dx,
                dy,
                this.animationTime);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored; the height is always currentHeight, which adjustHeight and
        // setCalendarMode change.
        setMeasuredDimension(viewWidth, (int) currentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cacheCanvas.drawColor(Color.WHITE);
        // One page is 7 * cellWidth, which can be narrower than viewWidth by the division
        // remainder.
        int offsetX = cellWidth * 7;
        // if collapsed, there is no need to draw months
        if (getHeight() > minHeight) {
            for (int i = 0; i < 3; i++) {
                drawCells(cacheCanvas, i * offsetX, i, CalendarMode.MONTH);
            }
        }
        // Between minHeight and minHeight + 3 both layers are painted, with the week row drawn
        // last on top of the month grid.
        if (getHeight() <= minHeight + 3) {
            for (int i = 0; i < 3; i++) {
                drawCells(cacheCanvas, i * offsetX, i, CalendarMode.WEEK);
            }
        }
        // The view is scrolled to pageOffset pages, so placing the bitmap one page to the left
        // puts its middle third in view. For example, with a page of 1078 px and pageOffset 2, the
        // bitmap starts at 1078 and its middle third begins at scrollX 2156.
        canvas.drawBitmap(cacheBitmap, (pageOffset - 1) * cellWidth * 7, 0, paint);
    }

    private void drawCells(Canvas cacheCanvas, int offsetX, int pageNum, CalendarMode mode) {
        if (mode == CalendarMode.WEEK) {
            List<DateBean> dates = weekDates.get(pageNum);
            for (int i = 0; i < 7; i++) {
                // The seventh cell ends at viewWidth so it absorbs the width remainder.
                if (i < 6)
                    cellRect.set(cellWidth * i + offsetX, 0, cellWidth * (i + 1) + offsetX, rowHeight);
                else
                    cellRect.set(cellWidth * i + offsetX, 0, viewWidth + offsetX, rowHeight);

                DateBean data = dates.get(i);
                itemDrawer.drawItem(cacheCanvas, cellRect, data, mode, dateManager.isSelected(data), i, dateManager.getDayMark(data));
            }
        } else {
            List<DateBean> dates = monthDates.get(pageNum);
            for (int j = 0; j < 6; j++) {
                for (int i = 0; i < 7; i++) {
                    // adjust height and offset
                    float offsetY = (rowScrollOffset + (j - selectedWeekOffset) * rowHeight);
                    if (i < 6)
                        cellRect.set(cellWidth * i + offsetX, (int) (offsetY), cellWidth * (i + 1) + offsetX, (int) (offsetY
                                + rowHeight));
                    else
                        cellRect.set(cellWidth * i + offsetX, (int) offsetY, viewWidth + offsetX, (int) (offsetY
                                + rowHeight));
                    DateBean data = dates.get(j * 7 + i);
                    // The index i + j * 7 passed to the drawer is the cell's position in the
                    // 42-cell page.
                    itemDrawer.drawItem(cacheCanvas, cellRect, data, mode, dateManager.isSelected(data), i + j * 7,
                            dateManager.getDayMark(data));
                }
            }
        }
    }

    /**
     * adjust the height of month view from collapsed height to full-unfold height.
     *
     * @param height height in pixel
     */
    public boolean adjustHeight(int height) {
        // When not collapsible, it reports success without changing anything, so the animator's
        // updates leave the height as it is.
        if (!collapsible)
            return true;
        if (height < minHeight || height > maxHeight)
            return false;
        // Example with rowHeight 100, maxHeight 600 and selected row 3. TOP gives 300 - (600 - h),
        // so the row reaches the top edge at h = 300. MIDDLE gives 3/5 * (h - 100), moving
        // linearly from 300 down to 0. BOTTOM keeps the row on the bottom edge (h - 100) once h is
        // 400 or less, and at 300 otherwise.
        switch (collapseMode) {
            case TOP:
                rowScrollOffset = selectedWeekOffset * rowHeight - (maxHeight - height);
                break;
            case MIDDLE:
                rowScrollOffset = selectedWeekOffset * 1f / 5f * (height - rowHeight);
                break;
            case BOTTOM:
                if (height <= (selectedWeekOffset + 1) * rowHeight) {
                    rowScrollOffset = height - rowHeight;
                } else {
                    rowScrollOffset = selectedWeekOffset * rowHeight;
                }
                break;
        }
        // Keeps the selected row inside the area from 0 to maxHeight - rowHeight, whatever the
        // mode computed.
        if (rowScrollOffset < 0) {
            rowScrollOffset = 0;
        }
        if (rowScrollOffset + rowHeight > maxHeight) {
            rowScrollOffset = maxHeight - rowHeight;
        }
        currentHeight = height;

        // Today's visibility is judged by the week offset or the month offset, so it is only
        // re-reported when the height reaches either end.
        if (currentHeight <= minHeight) {
            updateTodayState();
        } else if (currentHeight >= maxHeight) {
            updateTodayState();
        }

        requestLayout();
        return true;
    }

    /**
     * collapse a full-unfold monthView.
     */
    public void collapse() {
        // Ignored while an animation is running. calendarMode is set before start because both the
        // update listener and animatorListener read it.
        if (canCollapse() && !animator.isRunning()) {
            this.calendarMode = 0;
            // The duration is scaled by the distance left to travel. For example, at half height
            // with the default time the collapse lasts 300 ms.
            animator.setDuration((long) ((getHeight() - minHeight) / (maxHeight - minHeight) * animationTime));
            animator.start();
        }
    }

    /**
     * expand a collapsed monthView.
     */
    public void expand() {
        if (canExpand() && !animator.isRunning()) {
            this.calendarMode = 1;
            animator.setDuration((long) ((maxHeight - getHeight()) / (maxHeight - minHeight) * animationTime));
            animator.start();
        }
    }

    /**
     * check that current state can be collapse or not.
     */
    public boolean canCollapse() {
        // Uses currentHeight rather than the laid-out height, so it changes as soon as
        // adjustHeight runs.
        return currentHeight > minHeight;
    }

    /**
     * check that current state can be expand or not.
     */
    public boolean canExpand() {
        return currentHeight < maxHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) event.getX();
                clickX = (int) event.getX();
                clickY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int currentX = (int) event.getX();
                int currentY = (int) event.getY();
                // A tap needs both axes to stay within the slop, and it is handled at the down
                // position.
                if (Math.abs(currentX - clickX) < touchSlop && Math.abs(currentY - clickY) < touchSlop) {
                    handleDateClick(clickX, clickY);
                }
                // From here on the gesture is treated as a swipe; a tap also ends here because its
                // horizontal movement is within the slop.
                if (Math.abs(touchStartX - event.getX()) < touchSlop) {
                    break;
                }
                boolean weekChanged = false;
                boolean monthChanged = false;
                // Only a drag of more than 150 px changes the page. A shorter drag leaves the
                // offsets as they are, and the scroll below returns the view to its current page.
                if (event.getX() < touchStartX && Math.abs(touchStartX - event.getX()) > 150) {
                    pageOffset++;
                    // if current state is collapsed, then set week change.
                    if (getHeight() <= minHeight + 1) {
                        weekOffset++;
                        weekChanged = true;
                    } else {
                        monthOffset++;
                        monthChanged = true;
                    }
                } else if (event.getX() > touchStartX && Math.abs(touchStartX - event.getX()) > 150) {
                    pageOffset--;
                    if (getHeight() <= minHeight + 1) {
                        weekOffset--;
                        weekChanged = true;
                    } else {
                        monthOffset--;
                        monthChanged = true;
                    }
                }
                if (weekChanged) {
                    refreshWeekDates();
                }
                if (monthChanged) {
                    refreshMonthDates();
                }
                updateTodayState();
                // Animates to the page boundary for the possibly changed pageOffset.
                smoothScrollToOffset(pageOffset * cellWidth * 7, 0);
                notifyMonthChanged();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved left, so the content follows the finger from the
                // current page's position.
                int deltaX = (int) (touchStartX - event.getX());
                if (Math.abs(deltaX) < touchSlop) {
                    break;
                }
                deltaX += pageOffset * cellWidth * 7;
                smoothScrollToOffset(deltaX, 0);
                break;
        }
        return true;
    }

    /**
     * reload weekDates after the week changed, and monthDates if the middle week is not in the middle month.
     */
    private void refreshWeekDates() {
        for (int i = 0; i < 3; i++) {
            weekDates.get(i).clear();
            // The week pages are counted from today, using the updated weekOffset.
            weekDates.get(i).addAll(Arrays.asList(dateManager.getDateRange(weekOffset - 1 + i,
                    Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        }

        // 如果月份发生变化，切换月份
        // find the month page that holds the middle week
        int updateIndex = -1;
        // The month page holding the middle week is found by matching the first day of a row that
        // has a current-month cell at either end against the first day of the middle week page.
        outer:
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 6; j++) {
                DateBean day1 = monthDates.get(i).get(j * 7);
                DateBean day2 = monthDates.get(i).get(j * 7 + 6);
                if (day1.getMonthType() == MonthType.CURRENT_MONTH || day2.getMonthType() == MonthType.CURRENT_MONTH) {
                    if (!DateUtils.isSameDay(day1.getDate(), weekDates.get(1).get(0).getDate())) {
                        continue;
                    }
                    updateIndex = i;
                    break outer;
                }
            }
        }
        // A match on page 0 moves the months back by one; any other result that is not page 1
        // moves them forward by one, and then all three month pages are reloaded.
        if (updateIndex != 1) {
            if (updateIndex == 0) {
                monthOffset--;
            } else {
                monthOffset++;
            }
            for (int i = 0; i < 3; i++) {
                monthDates.get(i).clear();
                monthDates.get(i).addAll(Arrays.asList(dateManager.getWeekDates(monthOffset - 1 + i,
                        Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH))));
            }
        }
        // Re-derives the anchored row from the second day of the middle week page, clamped to 0 if
        // it is not found.
        selectedWeekOffset = Math.max(0, rowInMonth(weekDates.get(1).get(1).getDate()));

        updateTodayState();
    }

    /**
     * reload monthDates after the month changed, then the weekDates around the selected day.
     */
    private void refreshMonthDates() {
        for (int i = 0; i < 3; i++) {
            monthDates.get(i).clear();
            monthDates.get(i).addAll(Arrays.asList(dateManager.getWeekDates(monthOffset - 1 + i,
                    Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH))));
        }
        selectedWeekOffset = todayOffset;
        boolean isSelectedAdd = false;
        DateBean selected = null;
        // In single-choice mode only the first selected day is examined, because of the break
        // after the first pass of the outer loop.
        if (!multiChoose && getDateManager().getSelectedDays() != null && !getDateManager().getSelectedDays().isEmpty()) {
            for (DateBean tmp : (Iterable<DateBean>) getDateManager().getSelectedDays()) {
                for (int i = 0; i < monthDates.get(1).size(); i++) {
                    DateBean item = monthDates.get(1).get(i);
                    if (item.equals(tmp)) {
                        // The row is the cell index divided by 7; for example, index 23 is row 3.
                        selectedWeekOffset = i / 7;
                        selected = tmp;
                        isSelectedAdd = true;
                        break;
                    }
                }
                break;
            }
        }
        if (!multiChoose && !isSelectedAdd) {
            selectedWeekOffset = todayOffset;
            selected = null;
        }
        if (selected == null) {
            // With no selected day on the page, the week is taken from the second cell of the
            // today row.
            selected = monthDates.get(1).get(1 + selectedWeekOffset * 7);
        }
        rowScrollOffset = selectedWeekOffset * rowHeight;
        // weekOffset is recomputed from the chosen day, so week paging continues from the week
        // that is shown.
        weekOffset = (int) DateUtils.weeksBetween(selected.getDate(), Calendar.getInstance().getTime());
        for (int i = 0; i < 3; i++) {
            weekDates.get(i).clear();
            // Date.getYear is years since 1900 and getMonth is zero-based. The day is shifted by
            // -7, 0 and +7, which can fall outside the month, and is passed on unchanged.
            weekDates.get(i).addAll(Arrays.asList(dateManager.getDayDates(selected.getDate().getYear() + 1900, selected.getDate().getMonth(),
                    selected.getDate().getDate() + (i - 1) * 7)));
        }

        updateTodayState();
    }

    /**
     * Returns the row of the given day in the middle month page, or -1 when it is not shown.
     */
    private int rowInMonth(Date date) {
        List<DateBean> dates = monthDates.get(1);
        for (int i = 0; i < dates.size(); i++) {
            if (DateUtils.isSameDay(dates.get(i).getDate(), date)) {
                // Seven cells per row, so for example index 15 is row 2.
                return i / 7;
            }
        }
        return -1;
    }

    private void handleDateClick(int actualX, int actualY) {
        // A coordinate of exactly 0 is treated as no click.
        if (actualX == 0 || actualY == 0)
            return;

        // Raw touch coordinates map to the cell grid. For example, with rowHeight 100 and
        // cellWidth 154, a tap at (400, 250) gives 2 * 7 + 2 = 16.
        int dateIndex = actualY / rowHeight * 7 + actualX / cellWidth;
        DateBean selectDate;
        // When collapsed only the single visible week row is hit-tested, so any index from 7 up is
        // ignored.
        if (getHeight() <= minHeight + 1) {
            if (dateIndex >= 7)
                return;
            selectDate = weekDates.get(1).get(dateIndex);
        } else {
            if (dateIndex >= 42)
                return;

            selectDate = monthDates.get(1).get(dateIndex);

            // The clicked cell is taken before a neighbouring month is loaded, so it keeps the
            // tapped day while the view moves to that month.
            if (selectDate.getMonthType() == MonthType.LAST_MONTH) {
                switchToPreviousMonth();
            } else if (selectDate.getMonthType() == MonthType.NEXT_MONTH) {
                switchToNextMonth();
            }
        }

        if (multiChoose) {
            if (dateManager.isSelected(selectDate)) {
                dateManager.deselectDay(selectDate);
            } else {
                dateManager.selectDay(selectDate);
            }
            invalidate();
        } else {
            // Single choice replaces the current selection with the tapped day.
            dateManager.clearSelection();
            dateManager.selectDay(selectDate);

            invalidate();
            // update selected week while currentHeight is max.
            int selectedWeek = monthDates.get(1).indexOf(selectDate);
            if (selectedWeek == -1) {
                selectedWeekOffset = todayOffset;
            } else {
                selectedWeekOffset = monthDates.get(1).indexOf(selectDate) / 7;
            }
            rowScrollOffset = selectedWeekOffset * rowHeight;
            // update weekDates while not collapsed.
            if (canCollapse()) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, selectDate.getDate().getYear() + 1900);
                calendar.set(Calendar.MONTH, selectDate.getDate().getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, selectDate.getDate().getDate());
                Calendar today = Calendar.getInstance();
                weekOffset = (int) DateUtils.weeksBetween(calendar.getTime(), today.getTime());
                for (int i = 0; i < 3; i++) {
                    weekDates.get(i).clear();
                    weekDates.get(i).addAll(
                            Arrays.asList(dateManager.getDateRange(weekOffset - 1 + i, today.get(Calendar.YEAR),
                                    today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))));
                }
            }
        }

        if (monthViewListener != null) {
            // The month passed here is zero-based, while onMonthChange receives a one-based month.
            monthViewListener.onDateClick(this, selectDate.getDate().getYear() + 1900,
                    selectDate.getDate().getMonth(), selectDate.getDate().getDate());
        }
    }

    /**
     * back to today, update monthOffset, monthDates, weekdates;
     */
    public void goToToday() {
        Calendar calendar = Calendar.getInstance();
        // Reloads both page sets around today and reports the month change; pageOffset and the
        // scroll position stay as they are.
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (!multiChoose) {
            dateManager.clearSelection();
            // In single-choice mode today becomes the only selection and is reported as if it had
            // been clicked.
            DateBean selected = DateUtils.dateBeanFromMillis(calendar.getTime().getTime());
            dateManager.selectDay(selected);

            invalidate();
            if (monthViewListener != null) {
                this.monthViewListener.onDateClick(this, selected.getDate().getYear() + 1900,
                        selected.getDate().getMonth(), selected.getDate().getDate());
            }
        }
    }

    /**
     * switch to the previous month from monthOffset-1.
     */
    public void switchToPreviousMonth() {
        // pageOffset and monthOffset move together so the scroll target and the loaded data stay
        // in step.
        pageOffset--;
        monthOffset--;
        // Reloads the month pages and re-derives the week pages from the selected day or today's
        // row.
        refreshMonthDates();
        smoothScrollToOffset(pageOffset * cellWidth * 7, 0);
        notifyMonthChanged();
    }

    /**
     * switch to the next month from monthOffset+1.
     */
    public void switchToNextMonth() {
        pageOffset++;
        monthOffset++;
        refreshMonthDates();
        smoothScrollToOffset(pageOffset * cellWidth * 7, 0);
        notifyMonthChanged();
    }

    public void setDate(int year, int month, int day) {
        setDateAndNotify(year, month, day, true);
    }

    public void setDateAndNotify(int year, int month, int day, boolean isNotify) {
        for (int i = 0; i < 3; i++) {
            monthDates.get(i).clear();
            // The month index can reach -1 or 12 here and is passed to the DateManager unchanged.
            monthDates.get(i).addAll(Arrays.asList(dateManager.getMonthDates(year, month + i - 1)));
        }
        Calendar c = Calendar.getInstance();
        // Counts months from the current month, so later swipes and notifyMonthChanged continue
        // from the given date.
        monthOffset = DateUtils.monthsBetween(c.get(Calendar.YEAR), c.get(Calendar.MONTH), year, month);
        Calendar selected = Calendar.getInstance();
        // Only the date fields are set, so the current time of day is kept.
        selected.set(Calendar.YEAR, year);
        selected.set(Calendar.MONTH, month);
        selected.set(Calendar.DAY_OF_MONTH, day);
        weekOffset = (int) DateUtils.weeksBetween(selected.getTime(), c.getTime());
        for (int i = 0; i < 3; i++) {
            weekDates.get(i).clear();
            // Here the week pages are counted from the given day with offsets -1, 0 and +1, while
            // weekOffset still records the distance from today.
            weekDates.get(i).addAll(Arrays.asList(dateManager.getDateRange(i - 1,
                    selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH))));
        }
        invalidate();
        // isNotify only controls the month-change callback; the visibility report below is always
        // sent.
        if (monthViewListener != null && isNotify) {
            monthViewListener.onMonthChange(year, month + 1);
        }
        updateTodayState();
    }

    private void notifyMonthChanged() {
        if (monthViewListener != null) {
            // Turns the offset into a year and a zero-based month, then reports the month as
            // one-based.
            int[] yearMonth = DateUtils.getYearMonthOffset(this.monthOffset,
                    Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH));
            monthViewListener.onMonthChange(yearMonth[0], yearMonth[1] + 1);
        }
    }

    /**
     * notify whether today is visible on the current page.
     */
    private void updateTodayState() {
        if (todayShowListener != null) {
            // When the month grid shows, today counts as visible only on the current month page;
            // when fully collapsed, only in the current week.
            if (canCollapse() && this.monthOffset == 0) {
                this.todayShowListener.onTodayVisibilityChanged(true);
            } else if (!canCollapse() && this.weekOffset == 0) {
                this.todayShowListener.onTodayVisibilityChanged(true);
            } else {
                this.todayShowListener.onTodayVisibilityChanged(false);
            }
        }
    }

    public void setMutilChooseMode(boolean isMutilChoose) {
        this.multiChoose = isMutilChoose;
        // Switching modes in either direction clears the selection.
        dateManager.clearSelection();
    }

    public void setMonthViewListener(IMonthViewListener calendarListener) {
        this.monthViewListener = calendarListener;
    }

    public IMonthViewListener getMonthViewListener() {
        return monthViewListener;
    }

    public void setOnTodayShowListener(OnTodayShowListener listener) {
        this.todayShowListener = listener;
    }

    public void setOnSwitchWeekMonthListener(OnSwitchWeekMonthListener listener) {
        this.switchListener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        //begin boilerplate code so parent classes can save state
        Parcelable superSate = super.onSaveInstanceState();
        //end
        return superSate;
    }

    public interface OnDateClickedListener {

    }

    public interface OnTodayShowListener {
        /**
         * Called from updateTodayState with whether today's week or month is the shown page.
         */
        void onTodayVisibilityChanged(boolean visible);
    }

    /**
     * Called once the collapse or expand animation ends.
     */
    public interface OnSwitchWeekMonthListener {
        void onSwitchToWeek();

        void onSwitchToMonth();
    }

    public enum CalendarMode {
        WEEK, MONTH;

        /**
         * Maps 0 to WEEK and 1 to MONTH, matching the integer calendarMode field; any other index
         * gives MONTH.
         */
        public static CalendarMode getMode(int targetIndex) {
            CalendarMode[] enumArray = CalendarMode.values();
            for (CalendarMode calendarMode : enumArray) {
                if (calendarMode.ordinal() == targetIndex) {
                    return calendarMode;
                }
            }
            return MONTH;
        }
    }

    public enum CollapseMode {
        TOP, MIDDLE, BOTTOM;

        /**
         * Maps 0, 1 and 2 to TOP, MIDDLE and BOTTOM; any other index gives MIDDLE, which is also
         * the view's default.
         */
        public static CollapseMode getMode(int targetIndex) {
            CollapseMode[] enumArray = CollapseMode.values();
            for (CollapseMode mode : enumArray) {
                if (mode.ordinal() == targetIndex) {
                    return mode;
                }
            }
            return MIDDLE;
        }
    }
}
