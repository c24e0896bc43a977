package com.mibetra.fs.dialogs.dialog;

import android.content.Context;

/**
 * The dialogs package's name for the dialog whose window takes a share of the screen.
 */
public class MyCustomDialog extends com.mibetra.fs.common_view.dialog.MyCustomDialog {

	public MyCustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setWidthRatio(float widthRatio, float heightRatio) {
		setSizeRatio(widthRatio, heightRatio);
	}
}
