/*
 * A compound search bar that inflates its own layout of a more button, a text field, a trailing
 * icon and a cancel/search button. It applies optional XML attributes and then reports user
 * actions to one FCSearchListener. init must find the child views before the attribute setters
 * run, because every setter touches them. A text watcher switches the trailing icon between clear
 * and voice and the button label between cancelText and searchText. onClick then compares that
 * label with searchText to choose between submit and clear.
 */
package com.sybefen.fscommon_res.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybefen.fscommon_res.R;

/**
 * 搜索框 Bar
 */

public class FCSearchBar extends LinearLayout implements View.OnClickListener {

    /**
     * The trailing ImageView toggles between these two drawables, so both setShowVoiceButton and
     * the text watcher switch it by resource id.
     */
    static final int clearIconRes = R.drawable.del;
    static final int voiceIconRes = R.drawable.searchbar_btn_voice;
    private TextView moreButton;
    EditText editText;
    TextView cancelButton;
    ImageView delOrVoiceBtn;
    private View leftMargin;
    View rightMargin;
    private View divider;

    FCSearchListener listener;

    /**
     * The text watcher reads these flags on every text change. setShowClearButton,
     * setShowSearchButton and setLocaleSearchMode only store a flag, so their effect shows at the
     * next edit.
     */
    boolean showVoiceButton = false;
    boolean showCancelButton = true;
    boolean showClearButton = true;
    boolean showSearchButton = true;
    boolean localSearchMode = false;
    /**
     * Both labels start from string resources and may be replaced by XML attributes or setters.
     * onClick relies on searchText, because a button showing exactly this text submits.
     */
    String cancelText, searchText;

    public FCSearchBar(Context context) {
        super(context);
        init(context, null);
    }

    public FCSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FCSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // This must run first, because each setter below dereferences the inflated views and would
        // throw on null fields otherwise.
        bindViews();
        cancelText = getResources().getString(R.string.cancel);
        searchText = getResources().getString(R.string.search);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FCSearchBar);
            setShowVoiceButton(attributes.getBoolean(R.styleable.FCSearchBar_showVoiceButton, false));
            setShowMoreButton(attributes.getBoolean(R.styleable.FCSearchBar_showMoreButton, false));
            setShowCancelButton(attributes.getBoolean(R.styleable.FCSearchBar_showCancelButton, true));
            setShowClearButton(attributes.getBoolean(R.styleable.FCSearchBar_showClearButton, true));
            setShowSearchButton(attributes.getBoolean(R.styleable.FCSearchBar_showSearchButton, true));
            setShowDivider(attributes.getBoolean(R.styleable.FCSearchBar_showDivider, true));
            setLocaleSearchMode(attributes.getBoolean(R.styleable.FCSearchBar_localSearchMode, false));
            setBackgroundColor(attributes.getColor(R.styleable.FCSearchBar_backgroundColor, getResources().getColor(R.color.search_bar_background)));

            String hint = attributes.getString(R.styleable.FCSearchBar_hint);
            // Only a non-empty hint attribute replaces the hint defined in the layout.
            if (hint != null && !TextUtils.isEmpty(hint)) {
                setSearchHintText(hint);
            }

            String cancelText2 = attributes.getString(R.styleable.FCSearchBar_cancelText);
            if (cancelText2 != null && !TextUtils.isEmpty(cancelText2)) {
                cancelText = cancelText2;
                setCancelText(cancelText2);
            }

            String searchText2 = attributes.getString(R.styleable.FCSearchBar_searchText);
            if (searchText2 != null && !TextUtils.isEmpty(searchText2)) {
                searchText = searchText2;
                setSearchText(searchText2);
            }
            // The TypedArray goes back to the framework pool here and must not be read after this
            // call.
            attributes.recycle();
        }
        bindListeners();
    }

    private void bindViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext())
                .inflate(R.layout.fc_search_bar, this, true);
        moreButton = (TextView) findViewById(R.id.search_more);
        editText = (EditText) findViewById(R.id.search_edit_text);
        cancelButton = (TextView) findViewById(R.id.search_or_cancel);
        delOrVoiceBtn = (ImageView) findViewById(R.id.search_del_or_voice);
        leftMargin = findViewById(R.id.search_left_margin);
        rightMargin = findViewById(R.id.search_right_margin);
        divider = findViewById(R.id.divider);
    }

    private void bindListeners() {
        moreButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        delOrVoiceBtn.setOnClickListener(this);
        // A search action from the keyboard submits the trimmed text. Returning true for every
        // action id marks all editor actions as handled.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (listener != null) {
                        listener.onSubmit(editText.getText().toString().trim());
                    }
                }
                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s);
                }
                // With text present, the clear icon shows if allowed and the button becomes a
                // search button. For example, typing "a" with defaults shows the clear icon and
                // sets the label to searchText.
                if (s.toString().length() > 0) {
                    if (showClearButton) {
                        delOrVoiceBtn.setVisibility(View.VISIBLE);
                        delOrVoiceBtn.setImageResource(clearIconRes);
                    } else {
                        // With clearing disabled but voice enabled, the voice icon is hidden while
                        // there is text.
                        if (showVoiceButton) {
                            delOrVoiceBtn.setVisibility(View.GONE);
                        }
                    }
                    // In local search mode the label stays cancelText, so a click on it goes to
                    // onClear rather than onSubmit unless the two texts are equal.
                    if (!localSearchMode) {
                        cancelButton.setText(searchText);
                    }
                    if (showSearchButton) {
                        cancelButton.setVisibility(View.VISIBLE);
                        rightMargin.setVisibility(View.GONE);
                    } else {
                        cancelButton.setVisibility(View.GONE);
                        rightMargin.setVisibility(View.VISIBLE);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space reserved, so the field
                    // width does not jump when text appears.
                    if (!showVoiceButton) {
                        delOrVoiceBtn.setVisibility(View.INVISIBLE);
                    } else {
                        delOrVoiceBtn.setImageResource(voiceIconRes);
                    }
                    // Emptying the field always restores cancelText, which also undoes the
                    // local-mode case above.
                    cancelButton.setText(cancelText);
                    if (showCancelButton) {
                        cancelButton.setVisibility(VISIBLE);
                        rightMargin.setVisibility(View.GONE);
                    } else {
                        cancelButton.setVisibility(GONE);
                        rightMargin.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void setFCSearchListener(FCSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The more button and the left margin are mutually exclusive, so one of them always occupies
     * the leading slot.
     */
    public void setShowMoreButton(boolean showMoreButton) {
        if (showMoreButton) {
            moreButton.setVisibility(VISIBLE);
            leftMargin.setVisibility(GONE);
        } else {
            moreButton.setVisibility(GONE);
            leftMargin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turning voice on shows the voice icon at once, whatever text is present. Turning it off
     * leaves the clear icon hidden until the next edit reveals it.
     */
    public void setShowVoiceButton(boolean showVoiceButton) {
        this.showVoiceButton = showVoiceButton;
        if (showVoiceButton) {
            delOrVoiceBtn.setImageResource(voiceIconRes);
            delOrVoiceBtn.setVisibility(VISIBLE);
        } else {
            delOrVoiceBtn.setImageResource(clearIconRes);
            delOrVoiceBtn.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only visibility changes here. When text is present, the next edit decides visibility from
     * showSearchButton instead.
     */
    public void setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
        if (this.showCancelButton) {
            cancelButton.setVisibility(View.VISIBLE);
            rightMargin.setVisibility(GONE);
        } else {
            cancelButton.setVisibility(GONE);
            rightMargin.setVisibility(View.VISIBLE);
        }
    }

    public void setShowClearButton(boolean showClearButton) {
        this.showClearButton = showClearButton;
    }

    public void setShowSearchButton(boolean showSearchButton) {
        this.showSearchButton = showSearchButton;
    }

    public void setLocaleSearchMode(boolean localSearchMode) {
        this.localSearchMode = localSearchMode;
    }

    public EditText getSearchEditTextView() {
        return editText;
    }

    public TextView getSearchOrCancelBtn() {
        return cancelButton;
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    /**
     * setText fires the text watcher, so the icon and button update too. The cursor is then moved
     * to the end of the new text.
     */
    public void setText(String text) {
        editText.setText(text);
        String s = editText.getText().toString();
        editText.setSelection(s.length());
    }

    public void setShowDivider(boolean showDivider) {
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    public void setSearchHintText(String hint) {
        editText.setHint(hint);
    }

    /**
     * The label changes now only if there is trimmed text. Whitespace-only text counts as empty
     * here, although the watcher treats it as non-empty.
     */
    public void setSearchText(String text) {
        searchText = text;
        if (!TextUtils.isEmpty(getText())) {
            cancelButton.setText(searchText);
        }
    }

    public void setCancelText(String text) {
        cancelText = text;
        if (TextUtils.isEmpty(getText())) {
            cancelButton.setText(cancelText);
        }
    }

    /**
     * Hiding needs a window token, so a bar that is not attached to a window is skipped without
     * error.
     */
    public void setShowSoftInput(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            inputMethodManager.showSoftInput(editText, 0);
        } else {
            if (editText.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_more) {
            if (listener != null) {
                listener.onFocusLost();
            }
        } else if (id == R.id.search_del_or_voice) {
            // In voice mode with an empty field, the icon acts as a cancel. Otherwise it clears
            // the text, which resets the label through the watcher, and reports onFocusGained.
            if (showVoiceButton && TextUtils.isEmpty(editText.getText())) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else {
                editText.setText("");
                if (listener != null) {
                    listener.onFocusGained();
                }
            }
        } else if (id == R.id.search_or_cancel) {
            if (listener != null) {
                // The current label picks the action. With text "abc" outside local mode, the
                // label equals searchText and onSubmit("abc") is sent. With an empty field the
                // label is cancelText and onClear is sent.
                if (TextUtils.equals(cancelButton.getText(), searchText)) {
                    listener.onSubmit(editText.getText().toString().trim());
                } else {
                    listener.onClear();
                }
            }
        }
    }
}
