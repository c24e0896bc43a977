/*
 * A fragment that shows a multi-select calendar and removes itself after use. A tap on its root
 * view, a reset or a confirm each remove it. Reset and confirm are first passed to the outer
 * ICalendarListener if one is set. Dates in the "mark_dates" argument are shown with a marker
 * colour.
 */
package com.sybefen.fscommon_res.view.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybefen.fscommon_res.R;
import com.sybefen.fscommon_res.view.calendar.base.CalendarLayout;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;
import com.sybefen.fscommon_res.view.calendar.bean.MarkData;

import java.util.ArrayList;
import java.util.List;

public class FsMultiChooseDateFrag extends Fragment {
    ICalendarListener calendarListener;
    private ArrayList<DateBean> markDates;

    public void setCalendarListener(ICalendarListener listener) {
        this.calendarListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calendar_multi, null);
    }

    final void removeSelf() {
        // Committing while allowing state loss lets removal proceed after the activity has saved
        // its state. The fragment must still be attached, since getActivity() is dereferenced.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // A tap on the root view, outside any child that handles its own clicks, dismisses the
            // calendar.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelf();
                }
            });
            CalendarLayout fsCalendarLayout = (CalendarLayout) view.findViewById(R.id.fs_calendar);
            fsCalendarLayout.setCalendarListener(new CalendarListenerWrapper() {
                @Override
                public void onReset(CalendarLayout layout) {
                    super.onReset(layout);
                    if (calendarListener != null) {
                        calendarListener.onReset(layout);
                    }
                    removeSelf();
                }

                @Override
                public void onConfirm(CalendarLayout layout, List<DateBean> dates) {
                    super.onConfirm(layout, dates);
                    if (calendarListener != null) {
                        calendarListener.onConfirm(layout, dates);
                    }
                    removeSelf();
                }
            });
            // Arguments must have been set before the view is created, or this dereference throws.
            // The value is expected to be a serialized ArrayList of DateBean.
            markDates = (ArrayList<DateBean>) getArguments().getSerializable("mark_dates");
            if (markDates != null) {
                // Old marks are cleared first, so only the dates passed in remain marked.
                fsCalendarLayout.clearMarks();
                fsCalendarLayout.markDates(markDates, new MarkData(Color.parseColor("#fcb058")));
            }
        }
    }
}
