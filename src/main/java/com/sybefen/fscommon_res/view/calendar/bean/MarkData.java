package com.sybefen.fscommon_res.view.calendar.bean;

/**
 * A day's mark: the colour of its dot.
 */
public class MarkData {
    public int color;

    public MarkData(int color) {
        this.color = color;
    }
}
