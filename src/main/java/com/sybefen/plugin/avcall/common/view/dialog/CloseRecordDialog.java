/*
 * Confirmation dialog on the theme_dialog style that inflates its layout and exposes two TextViews
 * found by id, sureButton and cancelButton, so callers can attach their own click handling; it
 * sets no listeners itself.
 */
package com.sybefen.plugin.avcall.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybefen.plugin.avcall.R;

public class CloseRecordDialog extends Dialog {
    public TextView sureButton;
    public TextView cancelButton;

    public CloseRecordDialog(Context context) {
        this(context, 0);
    }

    public CloseRecordDialog(Context context, int theme) {

        super(context, R.style.theme_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.close_record_dialog_layout, null);
        setContentView(view);
        sureButton = (TextView)view.findViewById(R.id.tv_sure);
        cancelButton = (TextView)view.findViewById(R.id.tv_cancer);

    }
}
