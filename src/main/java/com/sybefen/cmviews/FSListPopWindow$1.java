package com.sybefen.cmviews;

import android.view.View;

/**
 * Click handler that closes popWindow. popWindow must be assigned before the first click.
 */
class FSListPopWindow$1 implements View.OnClickListener {
	FSListPopWindow popWindow;

	@Override
	public void onClick(View v) {
		popWindow.dismiss();
	}
}
