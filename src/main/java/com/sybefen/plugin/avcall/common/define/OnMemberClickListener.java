/*
 * Callback reporting a click on a member, with an int type and that member's FSAVMemberInfo.
 */
package com.sybefen.plugin.avcall.common.define;

import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;

public interface OnMemberClickListener {

    void onMemberClick(int type, FSAVMemberInfo memberInfo);
}
