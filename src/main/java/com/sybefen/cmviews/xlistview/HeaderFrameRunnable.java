/*
 * Draws one frame of the dot animation, using the alpha table and frame index it shares with its
 * MyTimerTask.
 */
package com.sybefen.cmviews.xlistview;

class HeaderFrameRunnable implements Runnable {
	final MyTimerTask task;

	HeaderFrameRunnable(MyTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// the task clears its arrays when cancelled
		if (task.dotDrawables != null) {
			for (int i = 0; i < task.dotImages.length; i++) {
				task.dotDrawables[i].setAlpha((int) (255 * task.alphas[task.frame]));
				task.dotImages[i].setImageDrawable(task.dotDrawables[i]);
				task.frame = (++task.frame) % task.alphas.length;
			}
			// With four alphas and four dots the loop returns frame to its start, so stepping back
			// one shifts the pattern each tick: start 0 gives 0.3,0.2,0.1,0.0, then start 3 gives
			// 0.0,0.3,0.2,0.1.
			task.frame = (task.frame + task.alphas.length - 1) % task.alphas.length;
		}
	}
}
