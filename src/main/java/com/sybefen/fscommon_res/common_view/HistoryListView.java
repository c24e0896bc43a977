/*
 * A ListView that shows search-history strings kept in a SharedPreferences file named by
 * historyKey, with a footer row that clears them all. init wires the adapter, footer and click
 * handler; setHistoryKey then loads the stored items and refreshList pushes them to the adapter,
 * hiding the whole view when it has no rows. Deleting one item through the adapter callback
 * rewrites the whole preferences file, while the footer asks for confirmation and then wipes it.
 * setHistoryKey must come before any load, save or clear, since the key names the file.
 */
package com.sybefen.fscommon_res.common_view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibetra.fs.dialogs.ComDialog;
import com.sybefen.fscommon_res.R;
import com.sybefen.fscommon_res.adapter.SearchHistoryAdapter;
import com.sybefen.stat_engine.StatEngine;

import java.util.ArrayList;
import java.util.List;

public class HistoryListView extends ListView implements SearchHistoryAdapter.IDeleteListener {
    /**
     * This class only ever sets this to true, when a history row is picked.
     */
    public boolean historyItemPicked = false;
    private OnHistoryClickListener historyClickListener;
    private View footerView;
    private List<String> historyItems;
    private SearchHistoryAdapter adapter;
    private String historyKey;
    private boolean trainHelper;
    private View.OnClickListener clearClickListener;

    public HistoryListView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public void setClearClickListener(View.OnClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    private void init(AttributeSet attrs) {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.searchhistory_list_foot, null);
        adapter = new SearchHistoryAdapter(getContext());
        adapter.setDeleteListener(this);
        // The footer is added before setAdapter, which older ListView versions require.
        addFooterView(footerView);
        setAdapter(adapter);
        setOnItemClickListener(itemClickListener);
        // historyItems is still null here, so the adapter is handed null until setHistoryKey loads
        // the real list.
        refreshList(null);
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    public int getHistoryCount() {
        return adapter.getCount();
    }

    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener) {
        this.historyClickListener = onHistoryClickListener;
    }

    Context context;

    public void setHistoryKey(String historyKey) {
        this.historyKey = historyKey;
        if (getContext() != null) {
            historyItems = loadHistory();
            refreshList(null);
        }
    }

    private List<String> filterHistory(CharSequence s) {
        // Returns null when nothing is loaded, otherwise the items containing s as a
        // case-sensitive substring; for example, "bei" keeps "beijing" but not "Beijing".
        List<String> list = historyItems == null ? null : new ArrayList<String>();
        if (null != historyItems) {
            for (String item : historyItems) {
                if (item.contains(s)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    private List<String> loadHistory() {
        List<String> list = new ArrayList<>();
        // Mode 0 is MODE_PRIVATE. Items live under keys "0", "1", … with their count under "size",
        // so a size of 3 reads keys "0" to "2"; a missing key yields a null entry.
        SharedPreferences history = getContext().getSharedPreferences(historyKey, 0);
        int size = history.getInt("size", 0);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                list.add(history.getString(i + "", null));
            }
        }
        return list;
    }

    private void refreshList(CharSequence s) {
        // Null or empty text shows the full list with the footer; any other text shows only the
        // matches, without the footer.
        List<String> set = TextUtils.isEmpty(s) ? historyItems : filterHistory(s);
        boolean showFooter = TextUtils.isEmpty(s);
        adapter.setHistoryList(set);
        adapter.setSearchText(s == null ? "" : s.toString());
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            HistoryListView.this.setVisibility(GONE);
        } else {
            HistoryListView.this.setVisibility(VISIBLE);
        }
        updateFooter(showFooter);
    }

    private void updateFooter(boolean show) {
        if (show) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setPadding(0, 0, 0, 0);
        } else {
            footerView.setVisibility(View.GONE);
            // A negative top padding equal to the footer's height collapses its row; before layout
            // the height is 0, so this only hides it.
            footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0);
        }
    }


    private void clearHistory() {
        if (historyItems != null) {
            historyItems.clear();
        }
        SharedPreferences preferences = getContext().getSharedPreferences(historyKey, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // apply writes asynchronously, unlike the commit in saveHistory.
        editor.apply();
    }

    public void removeHistory(String item) {
        if (historyItems != null) {
            // Only the first equal entry is removed.
            boolean b = historyItems.remove(item);
            if (b) {
                saveHistory(historyItems);
                adapter.setHistoryList(historyItems);
                adapter.notifyDataSetChanged();
                // Only an empty list goes back through refreshList, which hides the view.
                if (historyItems.size() <= 0) {
                    refreshList(null);
                }
            }
        }
    }

    private void saveHistory(List<String> his) {
        SharedPreferences preferences = getContext().getSharedPreferences(historyKey, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Everything is cleared and rewritten, so keys stay contiguous from "0"; an empty list
        // leaves no "size" key, which loadHistory reads back as 0.
        editor.clear();
        if (his != null && his.size() > 0) {
            int size = his.size();
            editor.putInt("size", size);
            for (int i = 0; i < size; i++) {
                editor.putString(i + "", his.get(i).toString());
            }
        }
        editor.commit();
    }

    public interface OnHistoryClickListener {
        public void onHistoryClick(String key);
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hideKeyboard();
            // The footer row sits right after the adapter's items and clears the whole history.
            if (position == adapter.getCount()) {
                // The clearing runs only inside the listener handed to the dialog.
                ComDialog.createDialogWithCheck(context, "确定清除所有搜索记录？", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (trainHelper) {
                            StatEngine.tick("TA_app_delete_search_record");
                        }
                        clearHistory();
                        // After clearing, the adapter has no rows, so the view hides itself.
                        refreshList(null);

                        if (null != clearClickListener)
                            clearClickListener.onClick(v);
                    }
                });
            } else {
                if (trainHelper) {
                    StatEngine.tick("TA_app_click_search_record");
                }
                // The view hides and flags the pick before the listener runs; a listener must have
                // been set before any row is clicked.
                setVisibility(GONE);
                historyItemPicked = true;
                historyClickListener.onHistoryClick(adapter.getHistoryItem(position));
            }
        }
    };

    /**
     * Enables the StatEngine ticks on clearing and on picking a row.
     */
    public void setmIsTrainhelper(boolean tr){
        this.trainHelper = tr;

    }

    @Override
    public void onItemDelete(String name) {
        if (adapter != null) {
            removeHistory(name);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getContext must be an Activity here, or the cast throws.
        Activity activity = (Activity) getContext();
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
