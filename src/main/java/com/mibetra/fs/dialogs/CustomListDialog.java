/*
 * A list-menu dialog. The constructor inflates the custom_context_menu layout, sets it as the
 * content and passes list item clicks to a DialogInterface.OnClickListener along with the clicked
 * position. setItems installs a string adapter and the listener. With more than seven items, it
 * also fixes the content height so the list scrolls inside it.
 */
package com.mibetra.fs.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetra.fs.common_utils.FSScreen;
import com.mibetra.fs.dialogs.dialog.MyCustomDialog;
import com.sybefen.fscommon_res.R;

public class CustomListDialog extends MyCustomDialog {

	Context context;
	View contentView;
	TextView titleView;
	ListView listView;
	DialogInterface.OnClickListener itemClickListener;
	public CustomListDialog(Context context) {
		super(context, R.style.custom_dialog);
		this.context = context;
		setCanceledOnTouchOutside(true);
		contentView = LayoutInflater.from(context).inflate(R.layout.custom_context_menu, null);
		titleView = (TextView) contentView.findViewById(R.id.ccm_title);
		listView = (ListView) contentView.findViewById(R.id.menulist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks that happen before setItems, or with a null listener, are ignored.
				if(itemClickListener != null) {
					itemClickListener.onClick(CustomListDialog.this, position);
				};
			}
		});
		setContentView(contentView);
        setWidthRatio(0.8f, 0.7f);
	}
	public void setTitleColor(int color){
		// Takes a colour resource id, not a colour value, and resolves it through the context's
		// resources.
		titleView.setTextColor(context.getResources().getColor(color));
	}
	public void hideBottomLine(int action) {
		contentView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
	}
	
	public void setTitleText(String titleText){
		titleView.setText(titleText);
	}
	
	public void setItems(String[] items, DialogInterface.OnClickListener listener) {
		this.itemClickListener = listener;
		ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.custom_context_menu_item, items);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		// Example: 8 items set the content height to dip2px(384); 7 or fewer keep the inflated
		// height. If the view has no layout params, the height is left alone.
		if(items != null && items.length > 7) {
			ViewGroup.LayoutParams lp = contentView.getLayoutParams();
			if(lp != null) {
				lp.height = FSScreen.dip2px(context, 384);
				contentView.setLayoutParams(lp);
			}
		}
	}
}
