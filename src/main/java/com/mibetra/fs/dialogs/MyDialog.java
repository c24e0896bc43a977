/*
 * A message dialog whose look is picked by a mode number and whose button taps all go to one
 * listener. Setters store the mode, texts and title in fields. onCreate inflates the layout, then
 * initViews applies the mode and the stored strings, so setMode must be called before the dialog
 * is first shown. The text setters also update live views when they exist, so they can be used
 * before or after creation. Without a listener, a tap just cancels the dialog.
 */
package com.mibetra.fs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibetra.fs.common_utils.FSScreen;
import com.sybefen.fscommon_res.R;

public class MyDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView contentText;
	private TextView tipText;
	private EditText editText;
	private Button cancelButton,enterButton;
	private TextView gapText,titleBlockView;
	private LinearLayout buttonLayout;
	private ScrollView scrollView;
	private String content;
	private String tip;
	private View titleLayout;
	private int mode = 0;
	private boolean compact = false;//是否精简显示

	boolean listenBackPress = true;
	boolean cancelOnBack = false;
	String cancelText = "";
	String enterText = "";
	String titleString="";
	private myDiaLogListener listener;

	/**
	 * 监听事件响应接口
	 */
	public interface myDiaLogListener {
		public void onDialogClick(View v);
	}

	public void setListener(myDiaLogListener listener) {
		this.listener = listener;
	}

	public MyDialog(Context context) {
		super(context, R.style.LoadingProDialog);
	}

	public MyDialog(Context context, myDiaLogListener listener) {
		super(context, R.style.LoadingProDialog);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_new_dialog);
		initViews();
		// The same content goes into both the single-line and the multiline text views, and
		// setMultilineMessage also makes the multiline view visible.
		setContent(content);
		setMultilineMessage(content);
		setTip(tip);
		applyButtonTexts();
	}

	private void initViews() {
		editText = (EditText) findViewById(R.id.editText_mydialog);
		cancelButton = (Button) findViewById(R.id.button_mydialog_cancel);
		enterButton = (Button) findViewById(R.id.button_mydialog_enter);
		gapText = (TextView) findViewById(R.id.textView_mydialog_gap);
		buttonLayout = (LinearLayout) findViewById(R.id.LinearLayout_mydialog);
		scrollView = (ScrollView) findViewById(R.id.scrollView_update);
		titleLayout = findViewById(R.id.titleLayout);
		titleBlockView = (TextView) findViewById(R.id.titleBlock);
		tipText = (TextView) findViewById(R.id.txtTip);

		enterButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		applyMode();
		applyCompact();
	}

	public void setListenBackPress(boolean listen) {
		listenBackPress = listen;
	}
	public void setCancelOnBack(boolean cancelOnBack) {
		this.cancelOnBack = cancelOnBack;
	}

	@Override
	public void onBackPressed() {
		// Back never closes the dialog by itself. With a listener and listenBackPress it is
		// reported as a tap on the cancel button. Otherwise it cancels only if
		// setCancelOnBack(true) was called, and with the defaults and no listener nothing happens.
		if (listener != null && listenBackPress) {
			listener.onDialogClick(cancelButton);
		} else if(cancelOnBack) {
			cancel();
		}
	}

	/**
	 * 根据模式进行设置
	 */
	private void applyMode() {
		// Stored texts are applied only when non-empty, so an empty string keeps the label from
		// the layout.
		if(!TextUtils.isEmpty(cancelText))
			cancelButton.setText(cancelText);
		if(!TextUtils.isEmpty(enterText))
			enterButton.setText(enterText);
		if (!TextUtils.isEmpty(titleString)) {
			titleLayout.setVisibility(View.VISIBLE);
			titleBlockView.setText(titleString);
		}
		// Mode 0 and any unlisted value leave the layout as inflated. Modes 1 and 4 show the input
		// field and force the keyboard open, and 4 masks it as a password. Mode 2 hides the cancel
		// button and centers the enter button by dropping its weight. Mode 3 hides the button row
		// and shows the scroll view.
		switch (mode) {
		case 0:

			break;
		case 1: // 带输入框
			editText.setVisibility(View.VISIBLE);
			editText.setFocusable(true);
			editText.requestFocus();

			adjustSoftInput();
			break;
		case 2: // 单个按钮居中
			gapText.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			if(enterButton.getLayoutParams()!=null){
				LinearLayout.LayoutParams tempLp = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
				tempLp.gravity=Gravity.CENTER_HORIZONTAL;
				tempLp.weight=0;
				enterButton.setLayoutParams(tempLp);
			}
			enterButton.setGravity(Gravity.CENTER);
			break;
		case 3: // 多行文本显示,适用于文本实在过长
			buttonLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			break;
		case 4: // 带密码输入框
			editText.setVisibility(View.VISIBLE);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setFocusable(true);
			editText.requestFocus();

			adjustSoftInput();
			break;
		// Mode 5 hides the button row and shows the scroll view like mode 3, and also centers the
		// enter button like mode 2.
		case 5:
			gapText.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			if(enterButton.getLayoutParams()!=null){
				LinearLayout.LayoutParams tempLp = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
				tempLp.gravity=Gravity.CENTER_HORIZONTAL;
				tempLp.weight=0;
				enterButton.setLayoutParams(tempLp);
			}
			enterButton.setGravity(Gravity.CENTER);
			break;
		}
	}

	/**
	 * 弹出软键盘
	 */
	private void adjustSoftInput() {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 设置Dialog模式
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 设置单行文本内容
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
		// The view is looked up on each call, so before onCreate it is null and only the field is
		// kept; onCreate applies it later.
		contentText = (TextView) findViewById(R.id.textView_mydialog_content);
		if (contentText != null)
			contentText.setText(content);
	}

	public void setTip(String tip) {
		this.tip = tip;
		tipText = (TextView) findViewById(R.id.txtTip);
		// A null tip leaves the tip view as the layout has it; any other string, even an empty
		// one, makes it visible.
		if(tipText!=null && tip!=null){
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(tip);
		}
	}

	/**
	 * 设置多行文本内容
	 * @param content
	 */
	public void setMultilineMessage(String content) {
		this.content = content;
		contentText = (TextView) findViewById(R.id.textView_mydialog_content1);
		
		if (contentText != null) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(content);
			
			// The text is limited to 260dp wide and measured with UNSPECIFIED specs to get its
			// full height. If it is taller than the screen height minus 220dp, the scroll view is
			// capped at that value. For example, on a 1920px screen at density 3 the cap is 1920 -
			// 660 = 1260px, so 1500px of text scrolls inside 1260px.
			int contentWidth = FSScreen.dip2px(260f);
			contentText.setMaxWidth(contentWidth);
			contentText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int maxContentHeight=FSScreen.getScreenHeight()-FSScreen.dip2px(220f);
			int contentHeight = contentText.getMeasuredHeight();
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) scrollView.getLayoutParams();
			if(contentHeight>maxContentHeight){
				lp.height=maxContentHeight;
				scrollView.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * 设置按钮文本
	 */
	public void applyButtonTexts() {
		if(cancelText.length() > 0) cancelButton.setText(cancelText);
		if(enterText.length() > 0) enterButton.setText(enterText);
	}

	/**
	 * 对Dialog进行精简设置
	 */
	private void applyCompact() {
		if(compact){
			gapText.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// When a listener exists the dialog is not dismissed here: the listener gets the clicked
		// button and has to close the dialog itself.
		if(listener!=null)
			listener.onDialogClick(v);
		else
			cancel();
	}

	/**
	 * 设置取消按钮显示文本
	 * @param cancelTxt 取消按钮显示文本
	 */
	public void setCancelText(String cancelTxt) {
		// Can run before onCreate, while cancelButton is still null; the stored text is applied
		// later by applyMode and applyButtonTexts.
		if(cancelButton != null && !TextUtils.isEmpty(cancelTxt))
			cancelButton.setText(cancelTxt);
		this.cancelText = cancelTxt;
	}

	/**
	 * 设置确定按钮显示文本
	 * @param enterTxt 确定按钮显示文本
	 */
	public void setEnterText(String enterTxt) {
		if(enterButton != null && !TextUtils.isEmpty(enterTxt))
			enterButton.setText(enterTxt);
		this.enterText = enterTxt;
	}

	public void setDialogTitle(String string) {
		// Before creation the title views are null, so only titleString is kept and applyMode
		// shows the title later; an empty string leaves the title hidden.
		if (!TextUtils.isEmpty(string.toString()) && titleBlockView != null && titleLayout != null) {
			titleLayout.setVisibility(View.VISIBLE);
			titleBlockView.setText(string);
		}
		this.titleString=string.toString();
	}
}
