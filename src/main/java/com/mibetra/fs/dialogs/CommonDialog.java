/*
 * A dialog with up to three buttons, built from the my_new_dialog layout. Setters called before
 * show only store texts, mode, content and a custom view. onCreate then sets the layout, looks up
 * the views and applies that stored state in a fixed order, so the later steps' visibility changes
 * win. The mode integer picks which of the input box, scroll area, content layout, tip and cancel
 * button appear. Button clicks and back presses go to a myDiaLogListener; without one, a click
 * cancels the dialog. showDialog is a one-call helper whose enter and cancel callbacks run after
 * the dialog is dismissed.
 */
package com.mibetra.fs.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetra.fs.common_utils.FSScreen;
import com.mibetra.fs.common_utils.StringUtils;
import com.sybefen.fscommon_res.R;

public class CommonDialog extends Dialog implements View.OnClickListener{

	/**
	 * 0 is the default layout, and values 1 to 6 are handled in applyTexts. Any other value falls
	 * back to the default branch.
	 */
	private int mode = 0;
	private boolean hideButtons = false;
	private myDiaLogListener listener;
	private EditText inputEdit;
	private Button cancelButton,enterButton,neutralButton;
	/**
	 * Together with cancelable, this decides what onBackPressed does.
	 */
	boolean backDismissible = true;
	boolean cancelable = false;
	String cancelText = "";
	String enterText = "";
	String neutralText = "";
	String titleString = "";
	private ShowBtnConfig btnConfig;
	private LinearLayout contentLayout;
	private View scrollView;
	private View titleLayout;
	private TextView gapView;
	private TextView titleText,tipText;
	private TextView contentText;
	private String content,tip;
	int padding = FSScreen.dp2px(8);
	View customView = null;

	public CommonDialog(Context context) {
		super(context, R.style.LoadingProDialog);

	}

	public CommonDialog(Context context, myDiaLogListener listener) {
		super(context, R.style.LoadingProDialog);
		this.listener = listener;
	}

	public CommonDialog(Context context, myDiaLogListener listener,int mode) {
		super(context, R.style.LoadingProDialog);
		this.listener = listener;
		this.mode = mode;
	}

	public void setListener(myDiaLogListener listener){
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there needs it.
		setContentView(R.layout.my_new_dialog);
		initViews();
		// Both content setters get the same text. One fills the plain text view; the other fills
		// the scrolling text view and caps its height.
		setContent(content);/** 不可滚动*/
		setContentFitted(content);/** 可滚动 */
		setTip(tip);
		applyButtonTexts();/** 设置确认和取消的自定义文案 */
		// The custom view is added after the mode has been applied, so it overrides the mode: the
		// content layout is shown and the scroll area hidden.
		if(customView != null) {
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.addView(customView);
			scrollView.setVisibility(View.GONE);
		}
		// Runs last, so its hides override every earlier visibility change.
		applyButtonConfig();/** 设置按钮自定义配置*/

	}

	private void initViews() {

		inputEdit = (EditText) findViewById(R.id.editText_mydialog);
		cancelButton = (Button) findViewById(R.id.button_mydialog_cancel);
		enterButton = (Button) findViewById(R.id.button_mydialog_enter);

		neutralButton = (Button) findViewById(R.id.button_mydialog_neutral);

		gapView = (TextView) findViewById(R.id.textView_mydialog_gap);
		contentLayout = (LinearLayout)findViewById(R.id.LinearLayout_mydialog);
		scrollView = findViewById(R.id.scrollView_update);
		titleLayout = findViewById(R.id.titleLayout);
		titleText = (TextView) findViewById(R.id.titleBlock);
		tipText = (TextView) findViewById(R.id.txtTip);

		enterButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		neutralButton.setOnClickListener(this);

		// Stored texts and the mode are applied only after all views are found and the click
		// listeners attached. hideButtons may then hide the input and cancel button again.
		applyTexts();/** 设置确认和取消的自定义文案 */
		hideButtonsIfNeeded();
	}

	public void setBackDismissible(boolean dismissible) {
		backDismissible = dismissible;
	}

	public void setCancelOnBack(boolean cancel){
		cancelable = cancel;
	}

	@Override
	public void onBackPressed() {
		// With a listener and backDismissible set, back acts like a cancel-button click. Otherwise
		// the dialog is cancelled only when cancelable is set, and if neither holds, back is
		// ignored.
		if (listener != null&&backDismissible) {
			listener.onButtonClick(cancelButton);
		}
		else if(cancelable) {
			cancel();
		}
	}

	private void applyTexts() {
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		if (!TextUtils.isEmpty(enterText)) {
			enterButton.setText(enterText);
		}
		if (!TextUtils.isEmpty(titleString)){
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText(titleString);
		}
		/**输入框*/
		switch (mode) {
		// Modes 1 and 4 show the input box, focus it and ask for the keyboard; mode 4 also masks
		// the text as a password.
		case 1:
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.setHint("");
			inputEdit.setFocusable(true);
			inputEdit.requestFocus();
			adjustSoftInput();
			break;
			/**没有取消按钮*/
		case 2:
			gapView.setVisibility(View.GONE);
			inputEdit.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			break;
			/**自定义内容 带有滚动条*/
		case 3:
			contentLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			break;
			/**第一个输入框是密码输入*/
		case 4:
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			inputEdit.setFocusable(true);
			inputEdit.requestFocus();
			adjustSoftInput();
			break;
			/**没有取消按钮*/
		case 5:
			gapView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			break;
		case 6:
			// Of the optional areas, mode 6 shows only the tip and hides the input and scroll
			// area. The content layout keeps the visibility the layout file gives it.
			tipText.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			break;
		default:
			/** mode 0 原始状态 */
			contentLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			break;
		}
	}
	private void adjustSoftInput() {
		// SOFT_INPUT_STATE_ALWAYS_VISIBLE shows the keyboard whenever the window gains focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	/** this method can only be called any time after the dialog is shown.
	 * 这个方法只能在dialog是可见状态下调用*/
	public EditText getInputEdit() {
		// Looks the view up again each time, so the result is null until onCreate has set the
		// layout.
		inputEdit = (EditText) findViewById(R.id.editText_mydialog);
		return inputEdit;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setContent(String content)
	{
		this.content = content;
		contentText = (TextView) findViewById(R.id.textView_mydialog_content);
		// When the view isn't found, as before onCreate has set the layout, only the field is
		// kept, and onCreate applies it later.
		if(contentText != null)
		{
			// A null or empty string, by StringUtils' test, hides the text view instead of showing
			// a blank line.
			if(StringUtils.isNullString(this.content))
			{
				contentText.setVisibility(View.GONE);
			}
			else {
				contentText.setVisibility(View.VISIBLE);
			}
			contentText.setText(content);
		}
	}
	public String getContent(){
		return content;
	}

	public void setTip(String tip){
		this.tip = tip;
		tipText = (TextView) findViewById(R.id.txtTip);
		// A null tip leaves the tip view as it was, while an empty string still makes it visible.
		if(tipText != null&&tip!=null){
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(tip);
		}
	}
	/**
	 * 设置可滚动的内容，内容过高时限制滚动区域的高度。
	 * @param content
	 */
	public void setContentFitted(String content){
		this.content = content;
		contentText = (TextView) findViewById(R.id.textView_mydialog_content1);
		if(contentText != null)
		{
			if(StringUtils.isNullString(this.content))
			{
				contentText.setVisibility(View.GONE);
			}
			else {
				contentText.setVisibility(View.VISIBLE);
			}
			contentText.setText(content);
			//内容的宽度和最大高度限制
			int textWidth=FSScreen.dip2px(260);
			contentText.setMaxWidth(textWidth);
			//计算高度，后面要使用
			contentText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					//判断文字高度，超出时设定最大高度
                    int maxHeight = FSScreen.getScreenHeight() - FSScreen .dip2px(220);
                    // Example: if dip2px(220) gives 660 on a 1920-pixel-high screen, maxHeight is
                    // 1260. Text measuring 1500 then caps the scroll area at 1260 and scrolls,
                    // while text of 800 leaves the layout height untouched.
                    int txtHeight = contentText.getMeasuredHeight();
                    // The cast requires the scroll view's parent to be a LinearLayout. scrollView
                    // was set by initViews, which onCreate runs before this call.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
					if(txtHeight > maxHeight) {
                        layoutParams.height=maxHeight;
                        scrollView.setLayoutParams(layoutParams);
                    }

		}
	}

	public void setEnterText(String enterText){
		this.enterText = enterText;
	}

	public void setCancelText(String cancelText){
		this.cancelText = cancelText;
	}

	/**
	 * 设置自定义View
	 */
	public void setCustomView(View customView){
		this.customView = customView;
	}

	public void applyButtonTexts() {
		// Empty texts keep the layout's default labels, and the neutral button becomes visible
		// only when its text is non-empty.
		if (cancelText.length() > 0) {
			cancelButton.setText(cancelText);
		}
		if (enterText.length()>0) {
			enterButton.setText(enterText);
		}
		if (neutralText.length()>0) {
			neutralButton.setVisibility(View.VISIBLE);
			neutralButton.setText(neutralText);
		}
	}

	private void hideButtonsIfNeeded() {
		if (hideButtons) {
			gapView.setVisibility(View.GONE);
			inputEdit.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Every button, the neutral one included, reaches the listener, which tells them apart by
		// view id. Without a listener, any button cancels the dialog.
		if (listener!=null) {
			listener.onButtonClick(v);
		}else{
			cancel();
		}
	}

	public static CommonDialog create(Context context, String content) {

		CommonDialog dialog = new CommonDialog(context);
		dialog.setContent(content);
		// Touching outside the window cancels this quick dialog.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public void showWithTexts(String cancelText,String enterText,myDiaLogListener listener){
		padding = FSScreen.dp2px(8);
		// Before the first show the buttons are still null, so only the stored texts are kept and
		// onCreate applies them. After that, the buttons are updated at once.
		if (cancelButton != null && !TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		if (enterButton != null && !TextUtils.isEmpty(enterText)) {
			enterButton.setText(enterText);
		}
		this.cancelText = cancelText;
		this.enterText = enterText;
		setListener(listener);
		show();
	}
	public void setCancelButtonText(String cancelText){
		// The same store-now, apply-later pattern as showWithTexts, for a single button.
		if (cancelButton != null && !TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		this.cancelText = cancelText;
	}
	public void setEnterButtonText(String enterText){
		if (enterButton != null && !TextUtils.isEmpty(enterText)) {
			enterButton.setText(enterText);
		}
		this.enterText = enterText;
	}
	public void setTitle(String titleText){
		// The title views exist only after onCreate. Before that, hideTitle does nothing, and
		// applyTexts later shows titleString if it is non-empty.
		if(!TextUtils.isEmpty(titleText.toString())&&this.titleText!=null&&titleLayout!=null){
			titleLayout.setVisibility(View.VISIBLE);
			this.titleText.setText(titleText);
		}
		else {
			hideTitle();
		}
		this.titleString = titleText.toString();
	}

	public void hideTitle(){
		if (titleLayout!=null){
			titleLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Hide flags and colour strings that applyButtonConfig applies after everything else. The
	 * three colours are applied in order, so the last non-empty one wins: with #FF0000 in the
	 * first and #00FF00 in the third, the neutral text is green. Color.parseColor throws
	 * IllegalArgumentException for a string it can't parse.
	 */
	public static class ShowBtnConfig {
		public boolean hideNeutral;
		public boolean hideCancel;
		public boolean hideEnter;
		public String neutralTextColor;
		public String neutralTextColor2;
		public String neutralTextColor3;
	}
	public static CommonDialog showDialog(
			Context context, String content,final String title, final String enterBtnName, final String cancelBtnName,
			boolean cancelable, boolean backDismissible, boolean outsideDismissible,
			int btnValues,final View.OnClickListener enterClickListener, final View.OnClickListener cancelClickListener
	){
		// No dialog is created on an Activity that is finishing, so callers must handle a null
		// return.
		if(context instanceof Activity && ((Activity)context).isFinishing()){
			return null;
		}
		// btnValues becomes the mode, and the null listener is replaced just below.
		final CommonDialog target = new CommonDialog(context,null,btnValues);
		target.setListener(new CommonDialog.myDiaLogListener() {
			@Override
			public void onButtonClick(View v) {
				// The dialog is dismissed before the caller's callback runs. Neutral-button clicks
				// match neither id and do nothing here.
				if (v.getId() == R.id.button_mydialog_cancel) {
					target.dismiss();
					if (cancelClickListener != null) {
						cancelClickListener.onClick(v);
					}
				} else if (v.getId() ==R.id.button_mydialog_enter){
					target.dismiss();

					if (enterClickListener != null) {
						enterClickListener.onClick(v);
					}
				}
			}
		});
		// These setters run before show, so they only store values for onCreate. Empty arguments
		// keep the layout's default texts.
		if (!TextUtils.isEmpty(title)) {
			target.setTitle(title);
		}
		if (!TextUtils.isEmpty(enterBtnName)) {
			target.setEnterButtonText(enterBtnName);
		}
		if (!TextUtils.isEmpty(cancelBtnName)) {
			target.setCancelButtonText(cancelBtnName);
		}
		target.setBackDismissible(backDismissible);
		target.setCancelOnBack(cancelable);
		target.setCanceledOnTouchOutside(outsideDismissible);
		target.setContent(content);
		target.show();
		return target;
	}
	void applyButtonConfig() {
		if (btnConfig != null) {
			if (btnConfig.hideNeutral) {
				neutralButton.setVisibility(View.GONE);
			}
			if (btnConfig.hideCancel) {
				cancelButton.setVisibility(View.GONE);
			}
			if (btnConfig.hideEnter) {
				enterButton.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(btnConfig.neutralTextColor)) {
				neutralButton.setTextColor(Color.parseColor(btnConfig.neutralTextColor));
			}
			if (!TextUtils.isEmpty(btnConfig.neutralTextColor2)) {
				neutralButton.setTextColor(Color.parseColor(btnConfig.neutralTextColor2));
			}
			if (!TextUtils.isEmpty(btnConfig.neutralTextColor3)) {
				neutralButton.setTextColor(Color.parseColor(btnConfig.neutralTextColor3));
			}
		}
	}
	/**
	 * Receives the clicked button view, or the cancel button when back is pressed with
	 * backDismissible set.
	 */
	public interface myDiaLogListener{
		void onButtonClick(View v);
	}
}
