package com.sybefen.plugin.avcall.common_view.bean;

import com.sybefen.plugin.avcall.bean.ExAVMemberInfo;

/**
 * 成员视图项：保存成员的位置、总数与成员信息
 * */
public class AVMemberViewItem {

	private int mPosition = 0;
	private int mAllCount = 0;
	private ExAVMemberInfo mExMemberInfo = null;

	/**
	 * The default constructor leaves position and count at 0 and member info null.
	 */
	public AVMemberViewItem() {
		super();
	}

	public AVMemberViewItem(final int position, final int allCount, final ExAVMemberInfo exMemberInfo) {
		super();
		this.mPosition = position;
		this.mAllCount = allCount;
		this.mExMemberInfo = exMemberInfo;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(final int position) {
		this.mPosition = position;
	}

	/**
	 * Returns the allCount given to the constructor; no setter exists, so it never changes
	 * afterwards.
	 */
	public int getMaxCount() {
		return mAllCount;
	}

	public ExAVMemberInfo getExMemberInfo() {
		return mExMemberInfo;
	}

	public void setExMemberInfo(final ExAVMemberInfo exMemberInfo) {
		this.mExMemberInfo = exMemberInfo;
	}

	@Override
	public String toString() {
		// mAllCount is left out of this text.
		return "AVMemberViewItem [mPosition=" + mPosition + ", mExMemberInfo=" + mExMemberInfo + "]";
	}
	
}
