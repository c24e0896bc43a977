/*
 * Loading dialog on the theme_dialog style whose message TextView is looked up once in the
 * constructor and changed later through setLoadingText.
 */
package com.sybefen.plugin.avcall.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sybefen.plugin.avcall.R;

/**
 * 提示加载dialog
 */
public class LoadingDialog extends Dialog {
	
	private TextView loadingText;


	public LoadingDialog(Context context) {
		this(context, 0);
	}

	public LoadingDialog(Context context, int theme) {
			
		super(context, R.style.theme_dialog);
		setContentView(R.layout.loading_dialog_layout);
		// findViewById must come after setContentView, because it searches the content that call
		// installs.
		loadingText = (TextView) findViewById(R.id.tv_loading_text);
	}
	
	public void setLoadingText(String text) {

		loadingText.setText(text);
	}


}
