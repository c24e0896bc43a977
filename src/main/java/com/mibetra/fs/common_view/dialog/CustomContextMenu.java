/*
 * Shows a title over a list of string items and reports the tapped item's position to one
 * DialogInterface.OnClickListener. The constructor builds the view tree once and wires the list's
 * item clicks. That lets setTitleText, setTitleColor and setItems run before or after show().
 * setItems both supplies the entries and replaces the listener.
 */
package com.mibetra.fs.common_view.dialog;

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
import com.sybefen.fscommon_res.R;

public class CustomContextMenu extends MyCustomDialog {

	View contentView;
	TextView titleView;
	View titleLine;
	ListView menuList;
	Context context;

	DialogInterface.OnClickListener clickListener;	

	public CustomContextMenu(Context context) {
		super(context,R.style.custom_dialog);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.custom_context_menu, null);
		titleView = (TextView) contentView.findViewById(R.id.ccm_title);

		menuList = (ListView) contentView.findViewById(R.id.menulist);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The menu closes before the callback runs; the callback receives null instead of
				// a DialogInterface, plus the row index, e.g. 2 for the third item.
				dismiss();
				if(clickListener != null)
					clickListener.onClick(null, position);
			}
		});
		setContentView(contentView);

		setSizeRatio(0.8f,0.7f);
	}

	public void setTitleColor(int color) {
		// Takes a color resource id, not a packed ARGB value, because it is resolved through the
		// context's resources.
		titleView.setTextColor(context.getResources().getColor(color));
	}

	public void setBottomLineVisibility(int visible) {
		contentView.findViewById(R.id.bottom_line).setVisibility(visible);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	
	public void setItems(String[] items, DialogInterface.OnClickListener listener) {
		clickListener = listener;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.custom_context_menu_item, items);
		menuList.setAdapter(adapter);
		// Up to 8 entries keep the layout's own height. From 9 entries on, the content view is
		// fixed at 410dp converted to pixels, but only if it already has layout params.
		if(items == null || items.length <= 8)
			return;
		// 菜单项过多时限制高度
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		if(lp != null){
			lp.height = FSScreen.dip2px(context, 410f);
			contentView.setLayoutParams(lp);
		}
	}

}
