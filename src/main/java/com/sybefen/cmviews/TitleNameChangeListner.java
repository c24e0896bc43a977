/*
 * Callback that receives the new title name as a single string.
 */
package com.sybefen.cmviews;

public interface TitleNameChangeListner {
	void onTitleNameChanged(String name);
}
