/*
 * Rewraps its own text by inserting newlines wherever a line would exceed the view's measured
 * width minus padding, breaking between characters rather than at words. The split runs in
 * onMeasure, using the size from an earlier pass, and the normal measure then runs on the
 * rewrapped text.
 */
package com.sybefen.plugin.avcall.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mibetra.fs.sizectrlviews.SizeControlTextView;

/**
 * 可以自动分行展示文本的控件
 *
 */
public class AutoSplitTextView extends SizeControlTextView {
    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the first pass the measured size is still 0, so the text is left as is until a
        // previous measurement exists.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            String finalContent = splitText(this);
            if (!TextUtils.isEmpty(finalContent))
                this.setText(finalContent);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 根据控件的需要显示的宽度重新组装文本
     *
     * @param view
     * @return String 换行符组装过后的文本内容
     */
    private String splitText(TextView view) {
        String content = view.getText().toString();
        // 获取需要显示的文本
        Paint paint = view.getPaint();
        // 根据控件paint和测量长度，当显示一行一个字符时是否超出控件的limitWidth长度
        float limitWidth = view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight();

        // 每一行的文本内容
        StringBuilder sbuilderLine = new StringBuilder();
        // 原文、原来的换行不变、只在需要显示长度超出控件宽度时插入换行符
        String[] spStrs = content.replaceAll("\r", "").split("\n");
        for (String str : spStrs) {
            // 当原文该行的长度小于最大显示宽度时，原样显示，不改变
            if (paint.measureText(str) <= limitWidth) {
                sbuilderLine.append(str);
            } else {// 当原文该行的长度大于最大显示宽度时，进行分拆逐行显示
                float charWidth;// 当前行已显示文本的总宽度
                charWidth = 0f;
                // When a character overflows, a newline is added and i-- retries the same
                // character on the new line. With a 100px limit and 40px characters, the third
                // character reaches 120px and starts the next line at 40px. The charWidth ==
                // singleWidth check keeps one character wider than the limit on its own line. Text
                // that already fits passes through unchanged, so repeated measures do not add more
                // breaks.
                for (int i = 0, len = str.length(); i != len; i++) {
                    char ch = str.charAt(i);
                    float singleWidth = paint.measureText(String.valueOf(ch));
                    charWidth += singleWidth;
                    // 行首的字符即使超宽也放入该行，避免无限换行
                    if (charWidth <= limitWidth || charWidth == singleWidth) {// 当增加一个字符的长度仍不大于最大宽度
                        sbuilderLine.append(ch);
                    } else {// 增加一个字符的长度大于最大宽度
                        sbuilderLine.append("\n");
                        i--;
                        charWidth = 0f;
                    }
                }
            }
            sbuilderLine.append("\n");
        }
        // 去掉最后一个多余的"\n"
        if (!content.endsWith("\n")) {
            sbuilderLine.deleteCharAt(sbuilderLine.length() - 1);
        }
        return sbuilderLine.toString();
    }

}
