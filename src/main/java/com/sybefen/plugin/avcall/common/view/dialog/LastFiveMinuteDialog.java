/*
 * Notice dialog on the theme_dialog style that inflates its layout and hands the okButton TextView
 * to callers, who add any dismissal or click behaviour themselves.
 */
package com.sybefen.plugin.avcall.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybefen.plugin.avcall.R;

public class LastFiveMinuteDialog extends Dialog{

    public TextView okButton;
    public LastFiveMinuteDialog(Context context, int themeResId) {
        super(context, R.style.theme_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.last_five_minute_dialog_layout,null);
        setContentView(view);
        okButton = (TextView)view.findViewById(R.id.tv_last_five_minute_ok);
    }

    public LastFiveMinuteDialog(Context context) {
        this(context,0);
    }
}
