package com.sybefen.fscommon_res.view.calendar;

import com.sybefen.fscommon_res.view.calendar.base.MonthView;

public interface IMonthViewListener {
    /**
     * month is 1-based.
     */
    void onMonthChange(int year, int month);

    /**
     * month is 0-based like Calendar.MONTH.
     */
    void onDateClick(MonthView monthView, int year, int month, int day);
}
