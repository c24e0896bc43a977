package com.sybefen.plugin.avcall.common.view.bean;

import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;

/**
 * 成员视图项：保存成员的位置、总数与成员信息
 * */
public class AVMemberViewItem {

	private int mIndex = 0;
	private int mTotalCount = 0;
	private FSAVMemberInfo mMemberInfo = null;

	/**
	 * The default constructor leaves index and count at 0 and member info null.
	 */
	public AVMemberViewItem() {
		super();
	}

	public AVMemberViewItem(final int index, final int totalCount, final FSAVMemberInfo memberInfo) {
		super();
		this.mIndex = index;
		this.mTotalCount = totalCount;
		this.mMemberInfo = memberInfo;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(final int index) {
		this.mIndex = index;
	}

	/**
	 * Returns the totalCount given to the constructor; no setter exists, so it never changes
	 * afterwards.
	 */
	public int getTotalCount() {
		return mTotalCount;
	}

	public FSAVMemberInfo getMemberInfo() {
		return mMemberInfo;
	}

	public void setMemberInfo(final FSAVMemberInfo memberInfo) {
		this.mMemberInfo = memberInfo;
	}

	@Override
	public String toString() {
		// mTotalCount is left out of this text.
		return "AVMemberViewItem [mIndex=" + mIndex + ", mMemberInfo=" + mMemberInfo + "]";
	}
	
}
