/*
 * Declares the callback that reports a click on one member, with that member's position.
 */
package com.sybefen.plugin.avcall.listener;

import com.sybefen.plugin.avcall.bean.ExAVMemberInfo;

/**
 * participant click listener
 * */
public interface OnMemberClickListener {

	void onMemberClick(final int position, final ExAVMemberInfo memberInfo);
}
