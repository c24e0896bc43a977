/*
 * A ProgressDialog with its own horizontal layout that shows a bar and a percentage label. The
 * view references are looked up in onCreate, so setProgress works only after the dialog has been
 * created, e.g. after show().
 */
package com.mibetra.fs.common_view.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybefen.cmviews.R;

public class ProgressDialogHorizontal extends ProgressDialog {

	ProgressBar progressBar;
	TextView percentText,backProgressView;
	Context context;

	public ProgressDialogHorizontal(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.progress_horizontal);
		initViews();
	}

	private void initViews() {
		progressBar = (ProgressBar) this.findViewById(R.id.progress);

		backProgressView = (TextView) this.findViewById(R.id.back_progress);

		percentText = (TextView) this.findViewById(R.id.tv_des);
	}

	@Override
	public void setProgress(int value) {
		// The value is written unchanged with a percent sign, e.g. 42 gives "42%", so the label
		// reads right only when the value is already a percentage.
		String progress = value + "";
		progress += "%";
		percentText.setText(progress);
		progressBar.setProgress(value);
	}

}
