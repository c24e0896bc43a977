/*
 * Hosts one of several picker views in a CommonDialog and forwards the ITimePicker calls to it. An
 * integer type code selects the picker. The constructor builds the type-0 time picker. setupPicker
 * sets the button texts, creates the picker, applies a minimum date and installs the view and the
 * button handler. Width and margin choices made while building are only recorded in fields and
 * applied in onCreate, once the dialog layout exists. On confirm, the dialog is dismissed and then
 * the single-date and interval listeners, if set, get the picker's result.
 */
package com.sybefen.fscommon_res.view.datepickerviews.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetra.fs.common_utils.FSScreen;
import com.mibetra.fs.dialogs.CommonDialog;
import com.sybefen.fscommon_res.R;
import com.sybefen.fscommon_res.view.datepickerviews.view.CalendarPickerView;
import com.sybefen.fscommon_res.view.datepickerviews.view.CorrectionTimePickerView;
import com.sybefen.fscommon_res.view.datepickerviews.view.DatePickerView;
import com.sybefen.fscommon_res.view.datepickerviews.view.DateTimePickerView;
import com.sybefen.fscommon_res.view.datepickerviews.view.MonthWeekPickerView;
import com.sybefen.fscommon_res.view.datepickerviews.view.QuarterPickerView;
import com.sybefen.fscommon_res.view.datepickerviews.view.TimePickerView;
import com.sybefen.fscommon_res.view.datepickerviews.view.WeekPickerView;

import java.util.Calendar;

/**
 * 时间选择对话框
 */
public class BaseTimePickerDialog extends CommonDialog implements ITimePicker {
    private ITimePicker picker;
    private ITimePicker.OnDateSetListener dateSetListener;
    private ITimePicker.OnDateClearListener dateClearListener;
    private ITimePicker.OnIntervalDateSetListener intervalDateSetListener;
    private ITimePicker.OnCancelListener cancelListener;
    /**
     * -1 keeps the layout's own width; any other value is in dp and is converted in onCreate.
     */
    private int dialogWidth = -1;
    /**
     * Set by clearMargins and read only in onCreate.
     */
    private boolean marginsCleared = false;// 清空边距

    public BaseTimePickerDialog(Context context) {
        super(context);
        // Type 0, the time picker, with a 5-minute step.
        setup(context, 0, 5);
    }

    private void setup(Context context, int type, int minuteInterval) {
        setupPicker(context, type, minuteInterval, null);
    }

    /**
     * monthPickerEndTimes is used only by type 13; the other types ignore it.
     */
    private void setupPicker(Context context, final int type, final int minuteInterval, String[] monthPickerEndTimes) {
        setEnterText("确定");
        setCancelText("取消");

        picker = createPicker(context, type, minuteInterval, monthPickerEndTimes);

        // setMinDate forwards to the picker, so it is only called when createPicker returned one.
        if (picker != null) {
            final Calendar c = Calendar.getInstance();
            // 设置最小日期为2001-01-01
            c.set(2001, 0, 1);
            setMinDate(c);
        }

        setCustomView((View) picker);

        setListener(new myDiaLogListener() {
            @Override
            public void onButtonClick(View view) {
                int id = view.getId();
                // Dismiss happens first; if both a date-set and an interval listener are set, both
                // are called, in that order.
                if (id == R.id.button_mydialog_enter) {// 确定

                    dismiss();
                    if (dateSetListener != null) {
                        dateSetListener.onDateSet(picker.getCalendar());
                    }
                    if (intervalDateSetListener != null) {
                        intervalDateSetListener
                                .onIntervalDateSet(picker.getCalendar(), picker.getEndCalendar());
                    }
                } else if (id == R.id.button_mydialog_neutral && dateClearListener != null) {// 删除选中的结果
                    dismiss();
                    dateClearListener.onDateClear();
                } else if (id == R.id.button_mydialog_cancel && cancelListener != null) {
                    dismiss();
                    cancelListener.onCancel();
                } else {
                    // Any other button, or neutral/cancel without a listener, only closes the
                    // dialog.
                    dismiss();
                }
            }
        });
    }

    /**
     * 创建某个类型的日期选择器
     * @param context
     * @param type
     * @param minuteInterval
     * @param monthPickerEndTimes
     * @return
     */
    private ITimePicker createPicker(Context context, int type, int minuteInterval, String[] monthPickerEndTimes) {
        // Types 0 to 13 each build one picker; most variants of DatePickerView differ only in
        // hidden fields. Types 5 and 6 set no title, and any unknown type returns null.
        ITimePicker picker = null;
        DatePickerView datePickerView;
        if (type == 0) {
            setTitle2( "选择时间");
            TimePickerView timePickerView = new TimePickerView(context, true);
            picker = timePickerView;
            // The minute step is applied only for types 0 and 2; type 13 always uses 1.
            timePickerView.setMinuteInterval(minuteInterval);
        } else if (13 == type) {
            setTitle2( "选择修正时间");
            CorrectionTimePickerView timePickerView = new CorrectionTimePickerView(context, true, monthPickerEndTimes);
            picker = timePickerView;
            timePickerView.setMinuteInterval(1);
        } else if (1 == type) {// 日期
            setTitle2("选择日期");
            picker = new DatePickerView(context);
        } else if (2 == type) {
            setTitle2("设置日期");
            DateTimePickerView dateTimePickerView = new DateTimePickerView(context);
            picker = dateTimePickerView;
            dateTimePickerView.setMinuteInterval(minuteInterval);
            // Only recorded here; onCreate converts 320 dp to pixels when the dialog is created.
            setDialogWidth(320);
        } else if (3 == type) {
            setTitle2( "选择时间");
            setDialogWidth(300);
            picker = new WeekPickerView(context);
        } else if (4 == type) {// 年、月
            setTitle2("选择日期");
            datePickerView = new DatePickerView(context);
            picker = datePickerView;
            // Type 4 hides the day column, leaving year and month.
            datePickerView.hideDay();
        } else if (5 == type) {
            clearMargins();
            picker = new MonthWeekPickerView(context);
            setDialogWidth(300);
        } else if (6 == type) {
            clearMargins();
            picker = new CalendarPickerView(context);
        } else if (7 == type) {
            setTitle2("选择日期");
            datePickerView = new DatePickerView(context);
            picker = datePickerView;
            datePickerView.showAmPm();
        } else if (8 == type) {
            setTitle2( "选择季度");
            picker = new QuarterPickerView(context);
        } else if (9 == type) {
            setTitle2( "选择年");
            datePickerView = new DatePickerView(context);
            picker = datePickerView;
            datePickerView.hideMonth();
            datePickerView.hideDay();
        } else if (10 == type) {
            setTitle2("选择月");
            datePickerView = new DatePickerView(context);
            picker = datePickerView;
            datePickerView.hideYear();
            datePickerView.hideDay();
        } else if (11 == type) {
            setTitle2("选择日");
            datePickerView = new DatePickerView(context);
            picker = datePickerView;
            datePickerView.hideYear();
            datePickerView.hideMonth();
        } else if (12 == type) {
            setTitle2("选择日期");
            datePickerView = new DatePickerView(context);
            picker = datePickerView;
            datePickerView.hideYear();
        }
        return picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FSScreen.dip2px turns the stored dp width into pixels, and the height is reset to wrap
        // the content.
        if (dialogWidth != -1) {
            LinearLayout dialogContainer = (LinearLayout) findViewById(R.id.my_dialog_container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogContainer.getLayoutParams();
            layoutParams.width = FSScreen.dip2px(dialogWidth);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialogContainer.setLayoutParams(layoutParams);
        }
        // Only the left, right and top margins are zeroed; the bottom margin keeps its layout
        // value.
        if (marginsCleared) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_mydialog);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            linearLayout.setLayoutParams(layoutParams);
        }
    }


    /**
     * Read only in onCreate, so it has an effect only if set before the dialog is first created.
     */
    public void setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
    }

    public void setOnDateSetListener(ITimePicker.OnDateSetListener listener) {
        this.dateSetListener = listener;
    }

    public void setOnDateClearListener(ITimePicker.OnDateClearListener listener) {
        this.dateClearListener = listener;
    }

    public void setOnIntervalDateSetListener(ITimePicker.OnIntervalDateSetListener listener) {
        this.intervalDateSetListener = listener;
    }

    public void setOnCancelListener(ITimePicker.OnCancelListener listener) {
        this.cancelListener = listener;
    }


    /**
     * 清除左右及顶部边距
     */
    public void clearMargins() {

        // Like the width, this flag is applied only in onCreate.
        marginsCleared = true;
    }

    public void setTitle2(String title) {
        // A null or empty title leaves the current title unchanged.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void setMinDate(Calendar c) {
        //将时分秒清零
        if (c != null) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        picker.setMinDate(c);
    }

    @Override
    public Calendar getCalendar() {
        // Returns whatever the hosted picker reports; the dialog keeps no copy.
        return picker.getCalendar();
    }

    @Override
    public Calendar getEndCalendar() {
        return picker.getEndCalendar();
    }
}
