/*
 * Holds one call member's audio/video record together with an optional contact User and two slot
 * numbers, one for on-screen placement and one for the room. The status getters pass through to
 * the held FSAVMemberInfo and fall back to false or 0 when it is null, and copyFSAVMemberInfo
 * refreshes it from a newer record. Equality and hashing use only the member identifier, so list
 * lookups match a member across refreshes whatever its positions or user.
 */
package com.sybefen.plugin.avcall.bean;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.favcommunication.member.FSAVMemberInfo;

import java.io.Serializable;

public class ExAVMemberInfo implements Serializable {
	private static final long serialVersionUID = 2968180574794614285L;
	/**
	 * -1 marks "no slot assigned", and clearShowPosition sets it back to that value.
	 */
	private int mShowPosition = -1;//pos for UI
	private int mPosition = -1; //global pos for room
	private FSAVMemberInfo mFsavMemberInfo = new FSAVMemberInfo();//a AvMember
	private User mUser = null;

	public ExAVMemberInfo(FSAVMemberInfo mFsavMemberInfo, User user) {
		// Builds a new FSAVMemberInfo from the argument rather than keeping the caller's
		// reference.
		this.mFsavMemberInfo = new FSAVMemberInfo(mFsavMemberInfo);
		this.mUser = user;
	}

	public ExAVMemberInfo(FSAVMemberInfo fsavMember) {
		this(fsavMember, null);
	}

	/**
	 * Returns false and changes nothing for null input. Otherwise it updates the held record,
	 * creating one if the field is null and reusing the existing object through copy if not.
	 */
	public boolean copyFSAVMemberInfo(FSAVMemberInfo fsavMemberInfo) {
		boolean result = false;

		if (fsavMemberInfo != null) {
			result = true;
			if (mFsavMemberInfo == null) {
				mFsavMemberInfo = new FSAVMemberInfo(fsavMemberInfo);
			} else {
				mFsavMemberInfo.copy(fsavMemberInfo);
			}
		}

		return result;
	}

	public int getShowPosion() {
		return this.mShowPosition;
	}

	public void setShowPosition(int showPosition) {
		this.mShowPosition = showPosition;
	}

	public void clearShowPosition() {
		this.mShowPosition = -1;
	}

	public int getPosion() {
		return this.mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public FSAVMemberInfo getFSAVMemberInfo() {
		return this.mFsavMemberInfo;
	}

	public String getIdentifier() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.getIdentifier() : null;
	}

	public User getUser() {
		return mUser;
	}

	public void setUser(User mUser) {
		this.mUser = mUser;
	}

	public boolean hasAudio() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.hasAudio() : false;
	}

	public boolean hasVideo() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.hasVideo() : false;
	}

	public int getStatus() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.getStatus() : 0;
	}

	public boolean isConnecting() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.isConnecting() : false;
	}

	public boolean isConnected() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.isConnected() : false;
	}

	public boolean isDisconnected() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.isDisConnected() : false;
	}

	public boolean isExited() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.isExited() : false;
	}

	public boolean isCanRender() {
		return mFsavMemberInfo != null ? mFsavMemberInfo.isHasRenderData() : false;
	}

	@Override
	public boolean equals(Object o) {
		// A null own identifier makes this false for every argument, including this same object.
		boolean result = false;
		String myIdentifier = getIdentifier();
		if (o != null && o instanceof ExAVMemberInfo && myIdentifier != null) {
			ExAVMemberInfo object = (ExAVMemberInfo) o;
			result = myIdentifier.equals(object.getIdentifier());
		}
		return result;
	}

	@Override
	public int hashCode() {
		String myIdentifier = getIdentifier();
		// Gives 0 for a null identifier, so members that equals never matches all land in the same
		// bucket.
		return myIdentifier != null ? myIdentifier.hashCode() : 0;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();

		buf.append("ExAVMemberInfo [");
		buf.append("position =").append(mPosition);
		buf.append(",showPosition =").append(mShowPosition);
		if (mFsavMemberInfo != null) {
			buf.append(",").append(mFsavMemberInfo.toString());
		} else {
			buf.append(", mFsavMemberInfo is null");
		}

		if (mUser != null) {
			buf.append(", userName= ").append(mUser.getName());
			buf.append(", userID= ").append(mUser.getId());
		} else {
			buf.append(", mUser is null");
		}

		buf.append(" ]");

		return buf.toString();
	}

}
