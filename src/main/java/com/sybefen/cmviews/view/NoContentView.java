/*
 * Builds its three children in code and stacks them vertically in the centre: image, then text,
 * then button. Callers fill the image and text through the setters, and reach the public button
 * field directly to show it and attach a click handler.
 */
package com.sybefen.cmviews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-list view: an image over a text, with a button that stays hidden until a caller shows it.
 */
public class NoContentView extends LinearLayout {
    public View button;
    private ImageView imageView;
    private TextView textView;

    public NoContentView(Context context) {
        this(context, null);
    }

    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        button = new Button(context);
        // GONE rather than INVISIBLE, so the hidden button takes no space and the image and text
        // stay centred.
        button.setVisibility(GONE);
        addView(imageView);
        addView(textView);
        addView(button);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
