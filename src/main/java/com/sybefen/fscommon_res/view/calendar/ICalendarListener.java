/*
 * Callbacks a calendar layout sends when its month changes, a day is picked, or the choice is
 * reset or confirmed. Each carries the layout, so one listener can serve several.
 */
package com.sybefen.fscommon_res.view.calendar;

import com.sybefen.fscommon_res.view.calendar.base.CalendarLayout;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;

import java.util.List;

public interface ICalendarListener {
    /**
     * month is 1-based.
     */
    void onMonthChanged(CalendarLayout layout, int year, int month);

    /**
     * month is 0-based like Calendar.MONTH.
     */
    void onDateSelected(CalendarLayout layout, int year, int month, int day);

    void onReset(CalendarLayout layout);

    void onConfirm(CalendarLayout layout, List<DateBean> dates);
}
