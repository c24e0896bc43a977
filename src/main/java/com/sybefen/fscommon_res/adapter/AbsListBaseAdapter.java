/*
 * Declares an abstract generic BaseAdapter with no members of its own.
 */
package com.sybefen.fscommon_res.adapter;

import android.widget.BaseAdapter;

public abstract class AbsListBaseAdapter<T> extends BaseAdapter {
}
