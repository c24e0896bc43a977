/*
 * Abstract BaseAdapter that carries a reusable listener for SyncPhotoLoader results, which updates
 * list rows in place.
 */
package com.sybefen.fscommon_res.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibetra.fs.pluginapi.pic.bean.ImageObjectVO;

public abstract class SyncPhotoBaseAdapter extends BaseAdapter {


	public static class OnImageLoadListener implements SyncPhotoLoader.OnImageLoadListener  {

		AbsListView listView;

		int placeholderRes;

		int imageViewId;
		
		@Override
		public void onImageLoaded(ImageObjectVO i, Drawable d) {
			// Rows are found by a tag equal to the ImageObjectVO, so a row recycled for another
			// image is not found and the result is dropped; listView, placeholderRes and
			// imageViewId must be set before any callback arrives.
			View v = listView.findViewWithTag(i);
			if (v != null && d != null) {
				ImageView view = (ImageView) v.findViewById(imageViewId);
				if(view != null){
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					view.setImageDrawable(d);
				}
			}
		}

		@Override
		public void onImageLoadFailed(ImageObjectVO i) {
			View view = listView.findViewWithTag(i);
			if (view != null) {
				ImageView img = (ImageView) view.findViewById(imageViewId);
				if (img != null) {
					// On failure the placeholder is shown centred rather than cropped.
					img.setScaleType(ImageView.ScaleType.CENTER);
					img.setImageResource(placeholderRes);
				}
			}
		}

	}
}
