/*
 * A MarkData calendar built on CalendarLayout that chooses a single- or multi-select title layout
 * and titles itself with the current year and month. In multi-select mode it connects confirm and
 * reset buttons to the calendar listener. initAttributes reads the multiSelect flag that
 * getLayoutId records. If getLayoutId has not run first, the flag is false and the buttons are not
 * connected.
 */
package com.sybefen.fscommon_res.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sybefen.fscommon_res.R;
import com.sybefen.fscommon_res.view.calendar.base.CalendarLayout;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;
import com.sybefen.fscommon_res.view.calendar.bean.MarkData;
import com.sybefen.fscommon_res.view.calendar.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

public class FsCalendarLayout extends CalendarLayout<MarkData> {
    private TextView confirmBtn;
    private TextView resetBtn;
    private boolean multiSelect;

    @Override
    public int getLayoutId(boolean multiSelect) {
        // The flag is kept because initAttributes needs it later to decide whether the confirm and
        // reset buttons exist.
        this.multiSelect = multiSelect;
        return multiSelect ? R.layout.calendar_title_multi : R.layout.calendar_title;
    }

    public FsCalendarLayout(Context context) {
        this(context, null);
    }

    public FsCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        // The base setup runs first, so the title and buttons below can be found and set
        // afterwards.
        super.initAttributes(context, attrs);
        setTitle(DateUtils.formatYearMonth(Calendar.getInstance().getTime()));
        if (multiSelect) {
            confirmBtn = (TextView) findViewById(R.id.btn_confirm);
            resetBtn = (TextView) findViewById(R.id.btn_reset);
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCalendarListener() != null) {
                        // The selected days arrive as an unordered set. They are copied into a
                        // list and sorted by DateBean's own ordering before being handed to
                        // onConfirm.
                        HashSet<DateBean> selectedDays = getSelectedDays();
                        ArrayList<DateBean> datas = new ArrayList<>(selectedDays);
                        Collections.sort(datas);
                        getCalendarListener().onConfirm(FsCalendarLayout.this, datas);
                    }
                }
            });

            resetBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCalendarListener() != null) {
                        getCalendarListener().onReset(FsCalendarLayout.this);
                    }
                }
            });
        }
    }
}
