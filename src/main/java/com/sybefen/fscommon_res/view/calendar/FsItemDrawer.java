package com.sybefen.fscommon_res.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.sybefen.fscommon_res.view.calendar.base.ItemDrawer;
import com.sybefen.fscommon_res.view.calendar.base.MonthView;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;
import com.sybefen.fscommon_res.view.calendar.bean.MarkData;
import com.sybefen.fscommon_res.view.calendar.util.DateUtils;

import java.util.Calendar;

/**
 * Paints one calendar day cell in a fixed order. In week mode it first fills a white background,
 * then draws a marker dot for marked days and a filled circle for selected days. Last comes the
 * day number, or 今 for today, in a colour chosen by selection, month type and whether the day is
 * today. The selected field carries state across these steps within one call and is cleared at the
 * end, so cells do not affect each other.
 */
public class FsItemDrawer extends ItemDrawer<MarkData> {

    /**
     * Captured once when the drawer is created, and every cell compares its date against that
     * instant.
     */
    Calendar today = Calendar.getInstance();
    boolean selected = false;
    private int todayColor = Color.parseColor("#f09835");
    private int selectedColor = Color.parseColor("#fcb058");

    private int normalTextColor = Color.parseColor("#333333");
    private int disabledTextColor = Color.parseColor("#cccccc");
    private int selectedTextColor = Color.parseColor("#ffffff");

    /**
     * These sizes are in sp/dp units and become pixels in the constructor. For example, at density
     * 2.0, circleRadius 17 becomes 34 px and dotRadius 2 becomes 4 px.
     */
    private final int textSize = 12;
    private int circleRadius = 17;
    private int dotRadius = 2;

    public FsItemDrawer(Context context) {
        super(context);
        // scaledDensity is used for text so the label follows the user's font-size setting.
        paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        circleRadius = (int) (circleRadius * context.getResources().getDisplayMetrics().density);
        dotRadius = (int) (dotRadius * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void drawItem(Canvas canvas, Rect rect, DateBean dateBean, MonthView.CalendarMode mode, boolean isSelected, int index, MarkData res) {
        int cy = circleRadius;
        if (mode == MonthView.CalendarMode.WEEK) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
        }
        if (res != null) {
            paint.setColor(res.color);
            // The dot centre sits circleRadius minus dotRadius below the cell centre, so its
            // bottom edge lines up with the selection circle's bottom. At density 2.0 that is 34 −
            // 4 = 30 px below the centre.
            canvas.drawCircle(rect.centerX(), rect.centerY() + cy - dotRadius, dotRadius, paint);
            selected = false;
        }

        // Drawn after the dot, so a selected marked day has its dot covered by the circle.
        if (isSelected) {
            paint.setColor(selectedColor);
            canvas.drawCircle(rect.centerX(), rect.centerY(), cy, paint);
            selected = true;
        }

        if (selected) {
            paint.setColor(selectedTextColor);
        } else {
            paint.setColor(normalTextColor);
        }
        // Days outside the current month are greyed only in month mode, and never while selected.
        if (dateBean.getMonthType() != DateBean.MonthType.CURRENT_MONTH) {
            if (mode == MonthView.CalendarMode.MONTH) {//月视图模式全部display,周视图模式只显示当前月
                if (!selected) {
                    paint.setColor(disabledTextColor);
                }
            }
        }

        // Today gets its own colour unless selected and shows the label 今 instead of a number.
        // textBaseline shifts the text down so it looks centred vertically.
        if (DateUtils.isSameDay(dateBean.getDate(), today.getTime())) {
            if (!selected) {
                paint.setColor(todayColor);
            }
            canvas.drawText("今", rect.centerX(), rect.centerY() + textBaseline, paint);
        } else {
            // Date.getDate() gives the day of the month, 1 to 31.
            canvas.drawText(dateBean.getDate().getDate() + "", rect.centerX(), rect.centerY() + textBaseline, paint);
        }

        // Cleared so the next cell starts unselected.
        selected = false;
    }

}
