/*
 * Footer view for the list that shows a hint text and, while loading, four dots whose alphas cycle
 * every 100 ms. initView inflates the layout and looks up the views in the constructors, so every
 * other method can use them. setState switches the hint and starts the dot animation through a
 * java.util.Timer whose ticks are posted to the UI thread of the Activity context. hide and show
 * collapse or restore the content height, and setBottomMargin adjusts its bottom margin.
 */
package com.sybefen.cmviews.xlistview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybefen.cmviews.R;

import java.util.Timer;
import java.util.TimerTask;

public class XListViewFooter extends LinearLayout {
	Context context;
	private View footerContent;
	private ImageView loadingBgView;
	private RelativeLayout loadingLayout;
	/**
	 * Dot views and drawables are paired by index; both are filled in initView, and each tick
	 * writes drawable i into view i.
	 */
	ImageView[] dotImages = new ImageView[4];
	Drawable[] dotDrawables = new Drawable[4];
	private Drawable loadingBg = getResources().getDrawable(
			R.drawable.fcrm_loading_bg);
	private TextView hintTextView;
	private Timer timer;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 设置footer的状态
	 * 
	 * @param state
	 *            状态
	 */
	public void setState(int state) {
		loadingLayout.setVisibility(View.INVISIBLE);
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so state 2 makes a new one; cancelling
			// first keeps two timers from driving the dots.
			timer.cancel();
		}
		// 1 shows the ready hint, 2 shows the loading layout and starts the dots, and any other
		// value shows the normal hint.
		if (state == 1) {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			loadingLayout.setVisibility(View.VISIBLE);
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_header_hint_loading);
			startLoadingAnimation();
		} else {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Alpha steps for the dots, from 0.3 down to 0; the length equals the dot count, so each
	 * tick's loop wraps frame back to its start.
	 */
	float[] alphas = new float[] { 0.3f, 0.2f, 0.1f, 0.0f };

	private void startLoadingAnimation() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int frame = 0;

			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < dotImages.length; i++) {
							dotDrawables[i]
									.setAlpha((int) (255 * alphas[frame]));
							dotImages[i].setImageDrawable(dotDrawables[i]);
							frame = (++frame) % alphas.length;
						}
						// Steps the start back one: start 0 gives the dots 0.3,0.2,0.1,0.0, and
						// the next tick, at start 3, gives 0.0,0.3,0.2,0.1.
						frame = (frame + alphas.length - 1) % alphas.length;
					}
				});
			}
		}, 0, 100);
	}

	/**
	 * 显示没有更多数据
	 */
	public void showNoMore() {
		hintTextView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.INVISIBLE);
		hintTextView.setText(R.string.xlistview_footer_hint_nomore);
	}

	public void setFootText(String text) {
		hintTextView.setVisibility(View.VISIBLE);
		hintTextView.setText(text);
	}

	/**
	 * 设置footer的底部边距
	 * 
	 * @param bottomMargin
	 *            底部边距，小于0时忽略
	 */
	public void setBottomMargin(int bottomMargin) {
		// Negative values are ignored and leave the current margin in place.
		if (bottomMargin < 0)
			return;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.footerContent
				.getLayoutParams();
		layoutParams.bottomMargin = bottomMargin;
		this.footerContent.setLayoutParams(layoutParams);
	}

	public int getBottomMargin() {
		return ((LinearLayout.LayoutParams) this.footerContent
				.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.footerContent
				.getLayoutParams();
		// Zero height plus GONE removes the footer from layout; show reverses both.
		layoutParams.height = 0;
		this.footerContent.setLayoutParams(layoutParams);
		setVisibility(View.GONE);
	}

	public void show() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.footerContent
				.getLayoutParams();
		// -2 is WRAP_CONTENT, undoing the zero height set by hide.
		layoutParams.height = -2;
		this.footerContent.setLayoutParams(layoutParams);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化footer视图
	 * 
	 * @param context
	 *            上下文
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflated with no parent, so its layout params are set after addView.
		LinearLayout footerView = (LinearLayout) LayoutInflater.from(
				this.context).inflate(R.layout.cmviews_xlistview_footer, null);
		addView(footerView);
		footerView.setLayoutParams(new LayoutParams(-1, -2));
		loadingLayout = (RelativeLayout) footerView
				.findViewById(R.id.xlistview_header_loading);

		this.footerContent = footerView
				.findViewById(R.id.xlistview_footer_content);
		this.hintTextView = (TextView) footerView
				.findViewById(R.id.xlistview_header_hint_textview);
		// findViewById on this only finds these views because footerView was added above.
		loadingBgView = (ImageView) findViewById(R.id.xlistview_header_loading_bg);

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
	}

	/**
	 * Cancels the current timer; a later setState(2) creates a new one.
	 */
	public void stopAnimation() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public TextView getHintTextView() {
		return hintTextView;
	}
}
