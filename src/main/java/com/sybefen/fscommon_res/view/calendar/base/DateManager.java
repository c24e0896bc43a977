/*
 * Holds the calendar's selected days and per-day marks, and hands out the arrays of days for each
 * display range by delegating to DateUtils. Selection is a set, so selecting a day twice keeps one
 * entry. Marks are a map holding one value per day. Both collections depend on DateBean equality
 * and hashing for lookups.
 */
package com.sybefen.fscommon_res.view.calendar.base;

import com.sybefen.fscommon_res.view.calendar.bean.DateBean;
import com.sybefen.fscommon_res.view.calendar.util.DateUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 数据管理类，管理日期的选择与标记
 */

public abstract class DateManager<T> {
    private HashSet<DateBean> selectedDays;
    private Map<DateBean, T> dayMarks;

    public DateManager() {
        selectedDays = new HashSet<>();
        dayMarks = new HashMap<DateBean, T>();
    }

    public DateBean[] getDateRange(int srcYear, int srcMonth, int range, int size) {
        return DateUtils.getWeekBeansOf(srcYear, srcMonth, range, size);
    }

    public DateBean[] getDayDates(int srcYear, int srcMonth, int srcDay) {
        return DateUtils.getWeekBeans(srcYear, srcMonth, srcDay);
    }

    public DateBean[] getWeekDates(int srcYear, int srcMonth, int range) {
        return DateUtils.getMonthBeansOf(srcYear, srcMonth, range);
    }

    public DateBean[] getMonthDates(int srcYear, int srcMonth) {
        return DateUtils.getMonthBeans(srcYear, srcMonth);
    }

    public void selectDay(DateBean day) {
        this.selectedDays.add(day);
    }

    public boolean isSelected(DateBean day) {
        return selectedDays.contains(day);
    }

    public void deselectDay(DateBean day) {
        this.selectedDays.remove(day);
    }

    public void clearSelection() {
        selectedDays.clear();
    }

    public HashSet<DateBean> getSelectedDays() {
        return selectedDays;
    }

    /**
     * A later mark on the same day replaces the earlier one; getDayMark returns null for a day
     * that has no mark.
     */
    public void markDay(DateBean day, T object) {
        dayMarks.put(day, object);
    }

    public void markDays(List<DateBean> days, T object) {
        for (DateBean day : days) {
            markDay(day, object);
        }
    }

    public void clearMarks() {
        dayMarks.clear();
    }

    public T getDayMark(DateBean day) {
        return dayMarks.get(day);
    }
}
