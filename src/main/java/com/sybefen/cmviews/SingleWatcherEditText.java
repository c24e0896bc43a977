/*
 * EditText that keeps at most one TextWatcher registered through addTextChangedListener: each call
 * removes the watchers it added before, then registers the new one.
 */
package com.sybefen.cmviews;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class SingleWatcherEditText extends EditText {

    private List<TextWatcher> watchers = new ArrayList<>();
    public SingleWatcherEditText(Context context) {
        super(context);
    }

    public SingleWatcherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleWatcherEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Only watchers added through this override are tracked and removed here.
        for (TextWatcher w : watchers) {
            removeTextChangedListener(w);
        }
        watchers.clear();
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

}
