/*
 * Builds the whole layout in code in onCreate as a vertical LinearLayout whose last row takes the
 * remaining height. It then adds the calendar fragment once the content view is set. The name list
 * is paged from the fixed NAMES array through the shared loaded counter, which the refresh path
 * resets and the load-more path advances. report() is the single output, and the static tap()
 * helper clicks a view found by its exact text.
 */
package com.sybefen.fscommon_res;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogFragmentWrapper;
import com.mibetra.fs.common_view.dialog.CustomContextMenu;
import com.mibetra.fs.common_view.progress.ProgressDialogHorizontal;
import com.mibetra.fs.dialogs.CommonDialog;
import com.mibetra.fs.dialogs.CustomListDialog;
import com.mibetra.fs.dialogs.MyDialog;
import com.sybefen.cmviews.SideBar;
import com.sybefen.cmviews.xlistview.XListView;
import com.sybefen.fscommon_res.common_view.CommonTitleView;
import com.sybefen.fscommon_res.view.FCSearchBar;
import com.sybefen.fscommon_res.view.FCSearchListener;
import com.sybefen.fscommon_res.view.calendar.CalendarListenerWrapper;
import com.sybefen.fscommon_res.view.calendar.FsMultiChooseDateFrag;
import com.sybefen.fscommon_res.view.calendar.base.CalendarLayout;
import com.sybefen.fscommon_res.view.calendar.bean.DateBean;
import com.sybefen.fscommon_res.view.calendar.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example screen of the bundled library: title, search bar, a button per dialog, the multi-choose
 * calendar, and an XListView (pull to refresh, load more) with its SideBar. What the controls
 * report goes to the status line.
 */
public class LibraryExampleActivity extends FragmentActivity {
    /**
     * There are 23 names in all, taken in array order: four full pages of five and a last page of
     * three.
     */
    static final String[] NAMES = {"Anna", "Bob", "Carl", "Cindy", "David", "Emma", "Frank", "Grace", "Henry", "Iris",
            "Jack", "Kate", "Leo", "Mia", "Nick", "Olga", "Paul", "Rose", "Sam", "Tom", "Vera", "Will", "Zoe"};

    TextView status;
    XListView listView;
    SideBar sideBar;
    FCSearchBar searchBar;
    NameAdapter adapter;
    /**
     * The index into NAMES of the next name to load. A value of 23 means everything is loaded.
     */
    int loaded = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        CommonTitleView title = new CommonTitleView(this);
        title.setTitle("控件示例");
        title.addLeftBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(title);

        searchBar = new FCSearchBar(this);
        searchBar.setSearchHintText("搜索联系人");
        searchBar.setFCSearchListener(new SearchListener());
        root.addView(searchBar);

        status = new TextView(this);
        status.setText("状态：就绪");
        root.addView(status);

        LinearLayout buttons = new LinearLayout(this);
        addButton(buttons, "CommonDialog", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is final so the listener can dismiss it before reporting the tapped
                // button's text.
                final CommonDialog dialog = new CommonDialog(LibraryExampleActivity.this, null);
                dialog.setListener(new CommonDialog.myDiaLogListener() {
                    @Override
                    public void onButtonClick(View button) {
                        dialog.dismiss();
                        report(((TextView) button).getText() + "");
                    }
                });
                dialog.setTitle("CommonDialog");
                dialog.setContent("确认这次操作吗？");
                dialog.show();
            }
        });
        addButton(buttons, "ListDialog", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomListDialog dialog = new CustomListDialog(LibraryExampleActivity.this);
                dialog.setTitleText("CustomListDialog");
                // Final so the click handler can map the clicked index back to its label.
                final String[] items = {"静音", "移出会议"};
                dialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        report(items[which]);
                    }
                });
                dialog.show();
            }
        });
        addButton(buttons, "MyDialog", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyDialog dialog = new MyDialog(LibraryExampleActivity.this);
                dialog.setListener(new MyDialog.myDiaLogListener() {
                    @Override
                    public void onDialogClick(View button) {
                        dialog.dismiss();
                        report(((TextView) button).getText() + "");
                    }
                });
                dialog.setDialogTitle("MyDialog");
                dialog.setContent("旧版确认框");
                dialog.show();
            }
        });
        root.addView(buttons);

        LinearLayout buttons2 = new LinearLayout(this);
        addButton(buttons2, "ContextMenu", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomContextMenu menu = new CustomContextMenu(LibraryExampleActivity.this);
                menu.setTitleText("CustomContextMenu");
                final String[] items = {"复制", "转发", "删除"};
                menu.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        report(items[which]);
                    }
                });
                menu.show();
            }
        });
        addButton(buttons2, "Progress", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog dialog = new ProgressDialogHorizontal(LibraryExampleActivity.this);
                dialog.show();
                dialog.setProgress(40);
            }
        });
        addButton(buttons2, "Fragment", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag "example" names this fragment in the support FragmentManager.
                new ExampleDialogFragment().show(getSupportFragmentManager(), "example");
            }
        });
        root.addView(buttons2);

        FrameLayout calendar = new FrameLayout(this);
        // A generated id is needed because the fragment transaction below finds its container by
        // id.
        calendar.setId(View.generateViewId());
        // the calendar fragment is an overlay that fills its container
        root.addView(calendar, new LinearLayout.LayoutParams(-1, (int) (340 * getResources().getDisplayMetrics().density)));

        FrameLayout listArea = new FrameLayout(this);
        listView = new XListView(this);
        adapter = new NameAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        // getLayoutId runs the refresh path and notifyDataChanged runs the load-more path. Both
        // load synchronously, so the stop call and the count report follow at once.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void getLayoutId() {
                // refresh: start again from the first page
                adapter.clear();
                // The reset is needed alongside clear(). With loaded left at 23, loadPage would
                // add nothing, and a refresh would leave the list empty.
                loaded = 0;
                loadPage();
                listView.stopRefresh(true);
                report("已刷新，" + adapter.getCount() + " 项");
            }

            @Override
            public void notifyDataChanged() {
                // Once all 23 names are in, this adds nothing, and the report shows the same count
                // again.
                loadPage();
                listView.finishLoadMore();
                report("已加载更多，" + adapter.getCount() + " 项");
            }
        });
        loadPage();
        listArea.addView(listView, new FrameLayout.LayoutParams(-1, -1));
        sideBar = new SideBar(this);
        sideBar.setListView(listView);
        sideBar.getDialogText();
        // The side bar sits over the list's right edge in the same FrameLayout, 24 dp wide and
        // full height.
        listArea.addView(sideBar, new FrameLayout.LayoutParams((int) (24 * getResources().getDisplayMetrics().density), -1, Gravity.RIGHT));
        // A height of 0 with a weight of 1 gives the list area whatever height the rows above
        // leave.
        root.addView(listArea, new LinearLayout.LayoutParams(-1, 0, 1));

        setContentView(root);

        // The calendar is added after setContentView, so its container is already in the view
        // hierarchy when the transaction runs.
        FsMultiChooseDateFrag frag = new FsMultiChooseDateFrag();
        Bundle args = new Bundle();
        DateBean today = DateUtils.dateBeanFromMillis(System.currentTimeMillis());
        // Today's date is passed under mark_dates as a serializable ArrayList holding one
        // DateBean.
        args.putSerializable("mark_dates", new ArrayList<>(Arrays.asList(today)));
        frag.setArguments(args);
        frag.setCalendarListener(new CalendarListenerWrapper() {
            @Override
            public void onConfirm(CalendarLayout layout, List<DateBean> dates) {
                // Only the number of confirmed dates is reported, not the dates themselves.
                report("选了 " + dates.size() + " 个日期");
            }
        });
        getSupportFragmentManager().beginTransaction().add(calendar.getId(), frag).commit();
    }

    /** Five names a page, in A-Z order. */
    void loadPage() {
        // Both bounds are checked, so a page stops at five names or at the end of the array.
        // Example: after pages ending at 5, 10, 15 and 20, the next call adds three names to reach
        // 23, and later calls add none.
        for (int i = 0; i < 5 && loaded < NAMES.length; i++) {
            adapter.add(NAMES[loaded++]);
        }
    }

    /** Taps the view showing this text (a list row through its list); for the start command. */
    public static boolean tap(View view, String text) {
        // Searches the tree depth first, skipping any view that is not visible along with its
        // whole subtree. Returns true on the first tap performed.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is exact and case-sensitive on the whole displayed text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            // Climbs from the matched text toward the root until it reaches a clickable view. If
            // an AdapterView is met first, the click goes through it as an item click with the
            // row's position and id, so the list's item listener fires.
            while (!target.isClickable() && target.getParent() instanceof View) {
                View parent = (View) target.getParent();
                if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int position = list.getPositionForView(target);
                    return list.performItemClick(target, position, list.getItemIdAtPosition(position));
                }
                target = parent;
            }
            // If the climb ended at the top without finding a clickable view, performClick is
            // still called on the topmost View reached.
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    void report(String text) {
        // Every control writes here, so the status line shows only the latest event.
        status.setText("状态：" + text);
    }

    void addButton(LinearLayout row, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        // A width of 0 with a weight of 1 gives every button in the row an equal share.
        row.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
    }

    /** The list's sections are the first letters, keyed by char code as SideBar asks. */
    class NameAdapter extends ArrayAdapter<String> implements SectionIndexer {
        /**
         * Starts empty, and loadPage fills it through add.
         */
        NameAdapter() {
            super(LibraryExampleActivity.this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            // A linear search for the first loaded name whose first char equals the section code.
            // Section 67 ('C') gives 2 for Carl, and a letter not yet loaded gives -1.
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The section of a row is the char code of its first letter, for example 69 for Emma.
            return getItem(position).charAt(0);
        }
    }

    class SearchListener implements FCSearchListener {
        @Override
        public void onSubmit(String text) {
            // Only loaded rows are searched, and the match is exact, so Zoe is reported missing
            // until all pages are loaded.
            int position = adapter.getPosition(text);
            report(position >= 0 ? "找到 " + text : "没有 " + text);
        }

        @Override
        public void onTextChanged(CharSequence s) {
        }

        @Override
        public void onFocusLost() {
        }

        @Override
        public void onFocusGained() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onClear() {
            // Clearing empties the bar's text. The list itself is never filtered by the search.
            searchBar.setText("");
        }
    }

    public static class ExampleDialogFragment extends DialogFragmentWrapper.FsDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The fragment's content is a single padded TextView built in code.
            TextView text = new TextView(getActivity());
            text.setPadding(40, 40, 40, 40);
            text.setText("FsDialogFragment");
            return text;
        }
    }
}
