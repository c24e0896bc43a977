package com.sybefen.fscommon_res.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.sybefen.fscommon_res.view.calendar.base.DateManager;
import com.sybefen.fscommon_res.view.calendar.base.ItemDrawer;
import com.sybefen.fscommon_res.view.calendar.base.MonthView;
import com.sybefen.fscommon_res.view.calendar.bean.MarkData;

/**
 * Month view of FsCalendarLayout, drawn by FsItemDrawer. MonthView asks for the manager and the
 * drawer while it is constructed, so both are created on first use and the fields carry no
 * initializer.
 */
public class FsMonthView extends MonthView {
    private DateManager<MarkData> dateManager;
    private FsItemDrawer itemDrawer;

    public FsMonthView(Context context) {
        super(context);
    }

    public FsMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DateManager<MarkData> getDateManager() {
        if (dateManager == null) {
            dateManager = new DateManager<MarkData>() {
            };
        }
        return dateManager;
    }

    @Override
    public ItemDrawer getItemDrawer() {
        if (itemDrawer == null) {
            itemDrawer = new FsItemDrawer(getContext());
        }
        return itemDrawer;
    }
}
