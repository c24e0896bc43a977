/*
 * Pull-to-refresh header that changes its arrow, hint text, background alpha and loading dots by
 * state: 0 pull, 1 release, 2 refreshing, 3 done. setState compares the new state with the stored
 * one to pick arrow animations. In state 2 it schedules a MyTimerTask on a Timer every 100 ms, and
 * the task posts each frame to the header's Handler. Leaving state 2 cancels and drops both timer
 * and task. The header enters state 2 during construction, and setVisiableHeight resizes the
 * inflated content, never below minHeight.
 */
package com.sybefen.cmviews.xlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybefen.cmviews.R;
import com.sybefen.fxlog.FCLog;

import java.util.Timer;

/**
 * 下拉刷新的列表头
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout headerContent;
	private ImageView loadingBgView;
	private Drawable loadingBg;
	private Handler handler;
	private ImageView arrowImage;
	private ImageView[] dotImages = new ImageView[4];
	private Drawable[] dotDrawables = new Drawable[4];
	private RelativeLayout loadingLayout;
	private TextView hintTextView;
	private Animation rotateUp;
	private Animation rotateDown;
	private Timer timer;
	/**
	 * Starts at 0 so the setState(2) in initView is not skipped by the equal-state check.
	 */
	private int state = 0;
	private final int rotateAngle = 180;
	public int minHeight = 0;
	private boolean newStyle = true;
	MyTimerTask timerTask;
	private float[] alphas;
	boolean refreshing = false;

	public XListViewHeader(Context context) {
		super(context);
		initView(context, newStyle ? 0 : 0);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, newStyle ? 0 : 0);
	}

	private void initView(Context context, int minHeight) {
		// Bound to the constructing thread's looper, so posted frames run on the thread that built
		// the view.
		handler = new Handler();
		alphas = new float[] { 0.3f, 0.2f, 0.1f, 0.0f };
		loadingBg = getResources().getDrawable(R.drawable.fcrm_loading_bg_new);
		// Both constructors pass 0, so the content starts collapsed and may be shrunk back to 0.
		this.minHeight = minHeight;
		LayoutParams params = new LayoutParams(-1, this.minHeight);
		this.headerContent = ((LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.cmviews_xlistview_header, null));
		addView(headerContent, params);
		// Bottom gravity keeps the content against the header's bottom edge while its height
		// changes.
		setGravity(Gravity.BOTTOM);
		this.arrowImage = ((ImageView) findViewById(R.id.xlistview_header_arrow));
		this.hintTextView = ((TextView) findViewById(R.id.xlistview_header_hint_textview));
		loadingLayout = ((RelativeLayout) findViewById(R.id.xlistview_header_loading));
		loadingBgView = ((ImageView) findViewById(R.id.xlistview_header_loading_bg));
		dotImages[0] = (ImageView) findViewById(R.id.xlistview_header_1);
		dotImages[1] = (ImageView) findViewById(R.id.xlistview_header_2);
		dotImages[2] = (ImageView) findViewById(R.id.xlistview_header_3);
		dotImages[3] = (ImageView) findViewById(R.id.xlistview_header_4);
		dotDrawables[0] = getResources().getDrawable(
				R.drawable.fcrm_loading_p1_new);
		dotDrawables[1] = getResources().getDrawable(
				R.drawable.fcrm_loading_p2_new);
		dotDrawables[2] = getResources().getDrawable(
				R.drawable.fcrm_loading_p3_new);
		dotDrawables[3] = getResources().getDrawable(
				R.drawable.fcrm_loading_p4_new);
		// Type 1 is Animation.RELATIVE_TO_SELF, so the arrow turns about its centre; up goes 0 to
		// 180 degrees, down 180 to 360, and fillAfter keeps the final angle.
		this.rotateUp = new RotateAnimation(0.0F, rotateAngle, 1, 0.5F, 1, 0.5F);
		this.rotateUp.setDuration(180L);
		this.rotateUp.setFillAfter(true);
		this.rotateDown = new RotateAnimation(rotateAngle, rotateAngle * 2, 1,
				0.5F, 1, 0.5F);

		this.rotateDown.setDuration(180L);
		this.rotateDown.setFillAfter(true);
		// This task is cancelled at once by the setState(2) below, whose beginAnimation builds a
		// fresh one.
		timerTask = new MyTimerTask(handler, dotDrawables, alphas, dotImages);
		setState(2);
	}

	/**
	 * 设置状态
	 * 
	 * @param newState
	 *            状态（0：下拉刷新 1：释放刷新 2:正在刷新 3：刷新完成）
	 */
	public void setState(int newState) {
		FCLog.d("XListView", "setState");
		// Repeated calls with the same state return here, so a running animation is not restarted.
		if (newState == this.state)
			return;
		// State 3 gets the done image in the switch below, so the arrow image is reset only for
		// the other states.
		if (newState != 3)
			this.arrowImage
					.setImageResource(newStyle ? R.drawable.fcrm_loading_arrow_new
							: R.drawable.fcrm_loading_arrow);
		if (newState == 2) {
			this.arrowImage.clearAnimation();
			this.arrowImage.setVisibility(View.INVISIBLE);
			for (int i = 0; i < dotImages.length; i++) {
				dotImages[i].setVisibility(View.VISIBLE);
			}
			// The background is fully opaque while refreshing, and 204 of 255, about 80 percent,
			// otherwise.
			loadingBg.setAlpha(0xFF);
			loadingBgView.setImageDrawable(loadingBg);
			beginAnimation();
		} else {
			cancelTimer();
			for (int i = 0; i < dotImages.length; i++) {
				dotImages[i].setVisibility(View.GONE);
			}
			this.arrowImage.setVisibility(View.VISIBLE);
			loadingBg.setAlpha(204);
			loadingBgView.setImageDrawable(loadingBg);
		}

		// Cases read this.state as the previous state, so the assignment after the switch must
		// stay there.
		switch (newState) {
		case 0:
			// Coming from 1, rotateDown turns the arrow back; coming from 2, any leftover
			// animation is cleared.
			if (this.state == 1)
				this.arrowImage.startAnimation(this.rotateDown);
			if (this.state == 2) {
				this.arrowImage.clearAnimation();
			}
			this.hintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if (this.state != 1) {
				this.arrowImage.clearAnimation();
				this.arrowImage.startAnimation(this.rotateUp);
				this.hintTextView
						.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2:
			this.hintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		case 3:
			this.hintTextView.setText(R.string.xlistview_header_hint_success);
			this.arrowImage
					.setImageResource(newStyle ? R.drawable.fcrm_loading_done_new
							: R.drawable.fcrm_loading_done);
			break;
		}

		this.state = newState;
	}

	/**
	 * Clears both fields so beginAnimation creates new ones, since a cancelled Timer or TimerTask
	 * cannot be scheduled again.
	 */
	void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			FCLog.d("XListView", "CancleTimer");
		}
		if (timerTask != null) {
			FCLog.d("XListView", "CancleTask");
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void beginAnimation() {
		FCLog.d("XListView", "beginAnimation");
		// Cancelling first stops any running task, so only one task drives the dots.
		cancelTimer();
		Log.d("xlistview", "timer create beginAnimation");
		if (timer == null)
			timer = new Timer();
		if (timerTask == null) {
			timerTask = new MyTimerTask(handler, dotDrawables, alphas,
					dotImages);
		}
		if (timer != null && timerTask != null)
			timer.schedule(timerTask, 0, 100);

	}

	public void stopAnimation() {
		FCLog.d("XListView", "CancleTimer");
		cancelTimer();
	}

	/**
	 * 设置header可见的高度
	 * 
	 * @param height
	 *            可见高度，不小于最小高度
	 */
	public void setVisiableHeight(int height) {
		// For example, with minHeight 0 a request of -5 becomes 0.
		if (height < this.minHeight)
			height = this.minHeight;

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.headerContent
				.getLayoutParams();
		layoutParams.height = height;
		this.headerContent.setLayoutParams(layoutParams);
	}

	/**
	 * 获取header可见的高度
	 * 
	 * @return 可见高度
	 */
	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag behind setVisiableHeight until the next
		// layout pass.
		return this.headerContent.getHeight();
	}

	public int getMinHeight() {
		return this.minHeight;
	}

	public int getState() {
		return this.state;
	}

	public TextView getHintTextView() {
		return hintTextView;
	}
}
