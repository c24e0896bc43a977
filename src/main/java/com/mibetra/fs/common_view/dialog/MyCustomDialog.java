/*
 * Sizes a themed dialog's window when it starts. The width is a fraction of the screen width, and
 * the height wraps the content unless that would pass a fraction of the screen height.
 * setSizeRatio must run before the dialog is shown, because onStart reads the ratios.
 */
package com.mibetra.fs.common_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog whose window takes a share of the screen: widthRatio of its width, and at most
 * heightRatio of its height.
 */
public class MyCustomDialog extends Dialog {
	private float widthRatio;
	private float heightRatio;

	public MyCustomDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setSizeRatio(float widthRatio, float heightRatio) {
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Window window = getWindow();
		// A width ratio of zero, the default, leaves the window at the theme's size.
		if (window == null || widthRatio <= 0) {
			return;
		}
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int width = (int) (dm.widthPixels * widthRatio);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		View decor = window.getDecorView();
		// Measures the content at the final width with no height limit, to learn how tall it wants
		// to be.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Example: a 2000 px screen with heightRatio 0.5 caps the height at 1000 px, so content
		// measuring 1300 gets 1000 and content of 600 keeps wrapping.
		if (heightRatio > 0 && decor.getMeasuredHeight() > dm.heightPixels * heightRatio) {
			height = (int) (dm.heightPixels * heightRatio);
		}
		window.setLayout(width, height);
	}
}
