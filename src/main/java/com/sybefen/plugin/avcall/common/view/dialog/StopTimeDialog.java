/*
 * Dialog on the theme_dialog style that inflates its layout and exposes the stopTimeText TextView,
 * which callers fill with their own text before or after showing it.
 */
package com.sybefen.plugin.avcall.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybefen.plugin.avcall.R;

public class StopTimeDialog extends Dialog {
    public TextView stopTimeText;

    public StopTimeDialog(Context context) {
        this(context, 0);
    }

    public StopTimeDialog(Context context, int theme) {

        super(context, R.style.theme_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.stop_time_dialog_layout, null);
        setContentView(view);
        stopTimeText = (TextView)view.findViewById(R.id.tv_stop_time);

    }
}
