/*
 * Timer task that, on each tick, posts a HeaderFrameRunnable to a Handler so that frame is drawn
 * on the handler's thread. Cancelling clears every reference, so frames that are already queued do
 * nothing.
 */
package com.sybefen.cmviews.xlistview;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.TimerTask;

class MyTimerTask extends TimerTask {
	int frame = 0;
	Handler handler;
	Drawable[] dotDrawables;
	float[] alphas;
	ImageView[] dotImages;

	public MyTimerTask(Handler handler, Drawable[] dotDrawables,
			float[] alphas, ImageView[] dotImages) {
		this.handler = handler;
		this.dotDrawables = dotDrawables;
		this.alphas = alphas;
		this.dotImages = dotImages;
	}

	@Override
	public boolean cancel() {
		boolean cancel = super.cancel();
		handler = null;
		dotDrawables = null;
		alphas = null;
		dotImages = null;
		return cancel;
	}

	@Override
	public void run() {
		// Read into a local once, because cancel may clear the field from another thread between
		// the check and the call.
		Handler h = handler;
		if (h != null) {
			h.postDelayed(new HeaderFrameRunnable(this), 100);
		}
	}
}
