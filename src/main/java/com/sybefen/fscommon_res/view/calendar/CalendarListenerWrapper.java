/*
 * Every callback has an empty body. A subclass overrides only the ones it handles, and the others
 * are dropped silently.
 */
package com.sybefen.fscommon_res.view.calendar;

import com.sybefen.fscommon_res.view.calendar.base.CalendarLayout;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;

import java.util.List;

/**
 * ICalendarListener that does nothing, for listeners that need only some callbacks.
 */
public class CalendarListenerWrapper implements ICalendarListener {
    @Override
    public void onMonthChanged(CalendarLayout layout, int year, int month) {
    }

    @Override
    public void onDateSelected(CalendarLayout layout, int year, int month, int day) {
    }

    @Override
    public void onReset(CalendarLayout layout) {
    }

    /**
     * The confirmed dates arrive here and are ignored unless onConfirm is overridden.
     */
    @Override
    public void onConfirm(CalendarLayout layout, List<DateBean> dates) {
    }
}
