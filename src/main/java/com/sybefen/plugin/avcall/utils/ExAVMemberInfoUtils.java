/*
 * Looks up, tests and reorders call members, each identified by a string from
 * FSAVIdentifierCreator that is built from an enterprise account and an employee id. The current
 * user's employee id and account are read once, when the class loads, and are used to recognise
 * that user in the list. moveToFirstIfExist and sortExAVMemberInfoList change the caller's list in
 * place, and moveToFirstIfExist also swaps the show positions of the two members it moves.
 */
package com.sybefen.plugin.avcall.utils;

import android.text.TextUtils;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.favcommunication.FSAVCommunicationParam.FSAVIdentifierCreator;
import com.sybefen.plugin.avcall.bean.ExAVMemberInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExAVMemberInfoUtils {
	
	@SuppressWarnings("unused")
	private static final String TAG = ExAVMemberInfoUtils.class.getSimpleName();

	/**
	 * Filled by the static block below at class load, so a later change of account is not picked
	 * up.
	 */
	private static int mMyEmployeeId = 0;
	private static String mEnterPriseAccount = "";
	
	static {
		mMyEmployeeId = CommonUtils.getEmployeeId();
		mEnterPriseAccount = CommonUtils.getEnterpriseAccount();
	}
	
	public static ExAVMemberInfo findMySelfMemberFromList(List<ExAVMemberInfo> mAllMemberList) {
		final String identifier = FSAVIdentifierCreator.createIdentifier(mEnterPriseAccount, mMyEmployeeId);
		return findExMemberByIdentifier(mAllMemberList, identifier);
	}
	
	public static ExAVMemberInfo findExMemberByIdentifier(List<ExAVMemberInfo> mAllMemberList, String identifier) {
		
		// Returns null for an empty identifier, a null or empty list, or no match; with duplicate
		// identifiers, the first match wins.
		if (TextUtils.isEmpty(identifier) || mAllMemberList == null || mAllMemberList.size() == 0) {
			return null;
		}
		for (ExAVMemberInfo exAVMemberInfo : mAllMemberList) {
			if (!identifier.equals(exAVMemberInfo.getIdentifier())) {
				continue;
			}
			return exAVMemberInfo;
		}
		return null;
	}
	
	/**
	 * 是否存在其他的通话成员，而且他们的状态是：已接听，或者不在连接中
	 */
	public static boolean isAVCallSessionOn(List<ExAVMemberInfo> mAllMemberList) {
		// An empty list gives false; a null list throws NullPointerException.
		for (ExAVMemberInfo exAVMemberInfo : mAllMemberList) {
			final int useId = FSAVIdentifierCreator.obtainEmployeeId(exAVMemberInfo.getIdentifier());
			// Skips the current user and any member still connecting but not yet connected; the
			// first other member makes the result true.
			if (!(exAVMemberInfo.isConnected() || !exAVMemberInfo.isConnecting()) || useId == mMyEmployeeId) {
				continue;
			}
			return true;
		}
		return false;
	}
	
	public static int[] parseAllUserIdFromList(List<ExAVMemberInfo> memberList) {

		// Returns null rather than an empty array for a null or empty list.
		if (memberList == null || memberList.size() == 0) {
			return null;
		}

		int[] userIDArray = new int[memberList.size()];

		int count = 0;

		final int size = memberList.size();
		for (int i = 0; i < size; i++) {
			User user = memberList.get(i).getUser();
			if (user != null) {
				userIDArray[count++] = user.getId();
			}
		}

		// Members without a User leave unused slots, so the array is trimmed: with three members
		// and the middle one lacking a User, the result has length 2.
		if (count != userIDArray.length) {
			int[] newIdArray = new int[count];
			System.arraycopy(userIDArray, 0, newIdArray, 0, count);
			userIDArray = newIdArray;
		}

		return userIDArray;
	}
	
	
	/**
	 * Swaps the matching member with the first one. For [A, B, C] with C's id: removing A gives
	 * [B, C], inserting C gives [C, B, C], and removing index 2 then adding A gives [C, B, A].
	 * Nothing changes if there is no match or the match is already first. The list must support
	 * add and remove.
	 */
	public static void moveToFirstIfExist(List<ExAVMemberInfo> mAllMemberList, int employeeId) {

		int index = 0, tempEmployeeId = 0, seletedIndex = 0;
		ExAVMemberInfo seletedMember = null;
		for (ExAVMemberInfo exAVMemberInfo : mAllMemberList) {
			tempEmployeeId = FSAVIdentifierCreator.obtainEmployeeId(exAVMemberInfo.getIdentifier());
			if (employeeId != tempEmployeeId) {
				index++;
				continue;
			}
			seletedIndex = index;
			seletedMember = exAVMemberInfo;
			break;
		}

		if (seletedMember == null || seletedIndex == 0) {
			return ;
		}

		ExAVMemberInfo firstMember = mAllMemberList.remove(0);
		
		// Show positions are swapped along with the list slots, so each slot keeps its own show
		// position.
		int firstShowPosition = firstMember.getShowPosion();
		firstMember.setShowPosition(seletedMember.getShowPosion());
		seletedMember.setShowPosition(firstShowPosition);
		
		mAllMemberList.add(0, seletedMember);

		mAllMemberList.remove(seletedIndex);
		mAllMemberList.add(seletedIndex, firstMember);
	}
	
	public static void sortExAVMemberInfoList(final List<ExAVMemberInfo> mAllMemberList, final boolean videoShowPostion) {
		Collections.sort(mAllMemberList, new Comparator<ExAVMemberInfo>() {
			@Override
			public int compare(ExAVMemberInfo lhs, ExAVMemberInfo rhs) {
				// With videoShowPostion true, members sort by show position in descending order;
				// otherwise they sort by position in ascending order.
				if (videoShowPostion) {
					return rhs.getShowPosion() - lhs.getShowPosion();
				}
				return lhs.getPosion() - rhs.getPosion();
			}
		});
	}
	
	public static int getMaxPosition(List<ExAVMemberInfo> mAllMemberList, boolean videoShowPostion) {
		// Starting from 0 means an empty list, or one with only negative positions, returns 0.
		int maxPosition = 0, tempPosition = 0;
		for (ExAVMemberInfo exAVMemberInfo : mAllMemberList) {
			tempPosition = videoShowPostion ? exAVMemberInfo.getShowPosion() : exAVMemberInfo.getPosion();
			if (maxPosition < tempPosition) {
				maxPosition = tempPosition;
			}
		}
		return maxPosition;
	}
}
