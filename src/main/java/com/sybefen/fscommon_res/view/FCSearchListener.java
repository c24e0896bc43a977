/*
 * One callback for each search bar event: submit, typing, focus change, cancel and clear.
 */
package com.sybefen.fscommon_res.view;

/**
 * Callbacks of FCSearchBar.
 */
public interface FCSearchListener {
    void onSubmit(String text);

    void onTextChanged(CharSequence s);

    void onFocusLost();

    void onFocusGained();

    void onCancel();

    void onClear();
}
