package com.sybefen.cmviews;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal breadcrumb bar mirroring a FragmentManager back stack, one crumb per entry, with the
 * newest at the right. fragmentManager must be set before the back stack changes.
 */
public class CrumbWrapFragmentScrollViewBase extends HorizontalScrollView implements
		FragmentManager.OnBackStackChangedListener {

	public interface OnBreadCrumbClickListener {
		public boolean onCrumbClick(FragmentManager.BackStackEntry backStackEntry, int flags);
	}
	
	public TitleNameChangeListner titleNameChangeListener;

	public interface OnBackStackPopListner {
		void onBackStackPopped();
	}

	private final String TAG = "CrumbsBase";

	private int lightColor;
	private int darkColor;

	/**
	 * -1 means no limit. setMaxVisible accepts only values of 1 or more.
	 */
	public int maxVisibleCrumbs = -1;
	public FragmentManager fragmentManager;

	LinearLayout container;
	LayoutInflater layoutInflater;
	Resources resources;
	public OnBackStackPopListner backStackPopListener;
	public OnBreadCrumbClickListener breadCrumbClickListener;
	Handler handler = new Handler();
	
	boolean skipPopOnClick;
	
	private int iconResId;
	private int iconMargin;
	private boolean hasCustomStyle = false;
	private float textSize;

	public CrumbWrapFragmentScrollViewBase(Context context) {
		this(context, null);
	}

	public CrumbWrapFragmentScrollViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public CrumbWrapFragmentScrollViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();

		// The last crumb is drawn with lightColor and earlier crumbs with darkColor, as styleCrumb
		// applies them.
		lightColor = this.resources.getColor(R.color.contacts_crumb_highlight);
		darkColor = this.resources.getColor(R.color.contacts_crumb_dark);

		container = (LinearLayout) this.layoutInflater.inflate(R.layout.bread_crumbs_layout, this, false);
		this.addView(this.container);
	}

	/**
	 * Set the maximum number of breadcrumb items that will be shown. The last
	 * crumb will always remain visible, and if there are more crumbs than
	 * allowed, other previous crumbs will be hidden.
	 * 
	 * @param maxVisibleCrumbs
	 *            the number of crumbs that will be visible. Must be >= 1.
	 */
	public void setMaxVisible(int maxVisibleCrumbs) {
		if (maxVisibleCrumbs < 1)
			throw new IllegalArgumentException("visibleCrumbs must be greater than zero");
		this.maxVisibleCrumbs = maxVisibleCrumbs;
	}

	public void setOnBreadCrumbClickListener(OnBreadCrumbClickListener listener) {
		setBreadCrumbClickListener(listener, false);
	}

	/**
	 * Set the callback that will fire every time a breadcrumb is clicked.
	 * 
	 * @param listener
	 *            the callback invoked with the clicked back stack entry.
	 * @param skipPop
	 *            if true, the back stack is not popped after the callback.
	 */
	public void setBreadCrumbClickListener(OnBreadCrumbClickListener listener, boolean skipPop) {
		this.breadCrumbClickListener = listener;
		this.skipPopOnClick = skipPop;
	}



	/**
	 * Called when the back stack changes
	 */
	public void onBackStackChanged() {
		refreshCrumbs();
		if(titleNameChangeListener != null && fragmentManager.getBackStackEntryCount() > 0){
			FragmentManager mgr = fragmentManager;
			// Reads the title of the top entry, which is expected to have a non-null title. An
			// empty back stack has no title to report.
			int n = mgr.getBackStackEntryCount();
			FragmentManager.BackStackEntry mostRecent = mgr.getBackStackEntryAt(n - 1);
			titleNameChangeListener.onTitleNameChanged(mostRecent.getBreadCrumbTitle().toString());
		}
	}

	public String[] getCurPathArray() {
		int k = container.getChildCount();
		String[] paths = new String[k];
		for (int i = 0; i < k; i++) {
			TextView tv = ((TextView) container.getChildAt(i).findViewById(R.id.crumb_name_tv));
			paths[i] = tv.getText().toString();
		}
		return paths;
	}

	public void refreshCrumbs() {
		int n, m;

		final FragmentManager mgr = this.fragmentManager;
		n = mgr.getBackStackEntryCount();

		m = container.getChildCount();

		// Keeps the longest prefix of crumbs whose tags still match the back stack entries. From
		// the first mismatch on, every later view is dropped and rebuilt. Example: views A,B,C
		// with stack A,D remove B and C, then add D.
		for (int i = 0; i < n; i++) {
			FragmentManager.BackStackEntry entry = mgr.getBackStackEntryAt(i);
			if (i < m && container.getChildAt(i).getTag() != entry) {
				for (int j = i; j < m; j++) {
					// Removes at the same index each time because later children shift down.
					this.container.removeViewAt(i);
				}
				m = i;
			}
			if (i >= m) {
				final View v = (View) layoutInflater.inflate(
						R.layout.bread_crumb_item_layout, this, false);
				final TextView name = (TextView) v.findViewById(R.id.crumb_name_tv);
				final ImageView icon = ((ImageView) v.findViewById(R.id.crumb_icon_img));
				name.setText(entry.getBreadCrumbTitle());
				
				if(hasCustomStyle) {
					name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					icon.setImageResource(iconResId);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
							name.getLayoutParams();
					lp.rightMargin = iconMargin;

					lp = (LinearLayout.LayoutParams)
							icon.getLayoutParams();
					lp.rightMargin = iconMargin;
					
				}
				
				this.container.addView(v);
				// The tag ties the view to its entry. It is used both by the prefix check above
				// and for popping on click.
				v.setTag(entry);
				v.setOnClickListener(crumbClickListener);
			}
		}

		// Drops views left over after the stack shrank, e.g. views A,B with stack A removes B.
		// Afterwards m equals n.
		for (m = container.getChildCount(); m > n; m--) {
			this.container.removeViewAt(m - 1);
		}

		for (int j = 0; j < m; j++) {
			final View view = this.container.getChildAt(j);
			// Only the last crumb is highlighted. With maxVisibleCrumbs 2 and 5 crumbs, indices 0
			// to 2 are hidden and 3 and 4 stay visible.
			this.styleCrumb(view, j >= m - 1);
			if (this.maxVisibleCrumbs > 0) {
				view.setVisibility(j < m - maxVisibleCrumbs ? GONE : VISIBLE);
			}
		}
		
	    // Posted so the scroll happens after the new crumbs are laid out, keeping the newest crumb
	    // in view.
	    handler.post(new Runnable() {   
	        @Override 
	        public void run() { 
	            fullScroll(FOCUS_RIGHT);   
	        } 
	    }); 
	}

	public void styleCrumb(View crumb, boolean highlight) {
		TextView nameTextView = (TextView) crumb.findViewById(R.id.crumb_name_tv);
		ImageView iconImageView = (ImageView) crumb.findViewById(R.id.crumb_icon_img);
		if (highlight) {
			nameTextView.setTextColor(lightColor);
			iconImageView.setVisibility(View.GONE);
		} else {
			nameTextView.setTextColor(darkColor);
			iconImageView.setVisibility(View.VISIBLE);
		}
	}

	public void setLightColor(int lightColor) {
		this.lightColor = lightColor;
	}

	public void setDarkColor(int darkColor) {
		this.darkColor = darkColor;
	}
	
	public OnClickListener crumbClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() instanceof FragmentManager.BackStackEntry) {
				FragmentManager mgr = fragmentManager;
				FragmentManager.BackStackEntry entry = (FragmentManager.BackStackEntry) v.getTag();
				if (breadCrumbClickListener != null) {
					breadCrumbClickListener.onCrumbClick(entry, 0);
					// The listener's return value is ignored. Only skipPopOnClick decides whether
					// the stack is popped.
					if (skipPopOnClick)
						return;
				}

				// Flag 0 pops everything above this entry and leaves it on top.
				mgr.popBackStack(entry.getId(), 0);

				if (backStackPopListener != null) {
					backStackPopListener.onBackStackPopped();
				}
			} else if (fragmentManager.getBackStackEntryCount() > 0) {
				FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(0);
				fragmentManager.popBackStack(backStackEntry.getId(), 0);
			}
		}
	};
}
