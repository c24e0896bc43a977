/*
 * Builds the whole bar in code: a coloured background at least title_height tall, a single-line
 * centred title, and a horizontal row pinned to each side. The add methods create styled text
 * actions through createAction and append them to the left or right row. Each action is returned
 * so the caller can change it later. setTitle and setMiddleText both write the same centred text.
 */
package com.sybefen.fscommon_res.common_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybefen.fscommon_res.R;

/**
 * Title bar: actions on the left, the title in the middle, actions on the right.
 */
public class CommonTitleView extends RelativeLayout {
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView middleText;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.title_text_backcolor));
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.title_height));

        middleText = new TextView(context);
        middleText.setTextColor(getResources().getColor(R.color.title_text_color));
        middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        middleText.setSingleLine(true);
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the title on the whole bar, not on the gap between the side
        // rows.
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middleText, middleParams);

        // The side rows are added after the title, so where they overlap the title they are drawn
        // above it and receive touches first.
        leftLayout = addSide(context, ALIGN_PARENT_LEFT);
        rightLayout = addSide(context, ALIGN_PARENT_RIGHT);
    }

    /** A row of buttons at one side, centred vertically. */
    private LinearLayout addSide(Context context, int side) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // side is ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT; CENTER_VERTICAL keeps the row centred
        // on the bar's height.
        params.addRule(side);
        params.addRule(CENTER_VERTICAL);
        addView(layout, params);
        return layout;
    }

    public void setTitle(String title) {
        middleText.setText(title);
    }

    public void setMiddleText(String text) {
        middleText.setText(text);
    }

    /**
     * Adds an action to the left: its text, with the drawable (0 for none) before it.
     */
    public TextView addLeftAction(String text, int drawableRes, OnClickListener listener) {
        TextView action = createAction(text, drawableRes, listener);
        // Each new action goes to the right of the earlier ones in the left row.
        leftLayout.addView(action);
        return action;
    }

    public TextView addLeftBackAction(OnClickListener listener) {
        return addLeftAction("返回", R.drawable.fcrm_icon_back, listener);
    }

    public TextView addRightTextAction(String text, OnClickListener listener) {
        TextView action = createAction(text, 0, listener);
        rightLayout.addView(action);
        return action;
    }

    private TextView createAction(String text, int drawableRes, OnClickListener listener) {
        TextView action = new TextView(getContext());
        action.setText(text);
        action.setTextColor(getResources().getColor(R.color.title_text_color));
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        action.setGravity(Gravity.CENTER_VERTICAL);
        // Converts twelve density-independent pixels to device pixels, truncated by the cast:
        // density 1.5 gives 18, and 2.625 gives 31.5, stored as 31.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        action.setPadding(padding, padding, padding, padding);
        // A drawableRes of 0 sets no icon, so the same helper also serves plain text actions.
        action.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        action.setOnClickListener(listener);
        return action;
    }
}
