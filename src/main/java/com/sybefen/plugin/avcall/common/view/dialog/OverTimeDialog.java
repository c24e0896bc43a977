/*
 * Notice dialog on the theme_dialog style that inflates its layout and exposes okButton so callers
 * can decide what a tap does; no listener is set here.
 */
package com.sybefen.plugin.avcall.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybefen.plugin.avcall.R;

public class OverTimeDialog extends Dialog {
    public TextView okButton;

    public OverTimeDialog(Context context) {
        this(context, 0);
    }

    public OverTimeDialog(Context context, int theme) {

        super(context, R.style.theme_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.overtime_dialog_layout, null);
        setContentView(view);
        okButton = (TextView)view.findViewById(R.id.tv_overtime_ok);

    }
}
