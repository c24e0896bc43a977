package com.sybefen.cmviews;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Pop-up list window; DismissOnClick closes it on click.
 */
public class FSListPopWindow extends PopupWindow {
	/**
	 * Click handler that closes popWindow. popWindow must be assigned before the first click.
	 */
	static class DismissOnClick implements View.OnClickListener {
		FSListPopWindow popWindow;

		@Override
		public void onClick(View v) {
			popWindow.dismiss();
		}
	}
}
