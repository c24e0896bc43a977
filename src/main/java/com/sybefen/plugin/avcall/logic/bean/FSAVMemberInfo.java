/*
 * Holds one call member's user, member record, identifier, device flags and on-screen position.
 * Members sort by the enter time in their member record. copy produces a new instance whose user
 * and member record come from those objects' own clone methods.
 */
package com.sybefen.plugin.avcall.logic.bean;

import android.util.Log;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.ConversationMemberResult;

/**
 * 音视频通话中某个成员的所有信息
 *
 */
public class FSAVMemberInfo implements Cloneable, Comparable {
    private User user;
    private ConversationMemberResult memberResult;
    private String identifier;
    private boolean muted; // 是否被禁音
    private boolean cameraEnabled;//是否开启摄像头
    private boolean handfreeEnabled;//是否开启扬声器
    private int order; // 对于界面位置索引

    public FSAVMemberInfo() {
        super();
        muted = false;
        cameraEnabled = false;
        handfreeEnabled = false;
        // order starts at -1 before any position is assigned.
        order = -1;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public int compareTo(Object o) {
        // The cast makes comparison with anything but an FSAVMemberInfo throw ClassCastException;
        // both members need a non-null member record.
        return this.compareByEnterTime((FSAVMemberInfo) o);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    public boolean isCanRender() {
        return handfreeEnabled;
    }

    public void setHandfreeEnabled(boolean handfreeEnabled) {
        this.handfreeEnabled = handfreeEnabled;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ConversationMemberResult getMemberResult() {
        return memberResult;
    }

    public void setMemberResult(ConversationMemberResult memberResult) {
        this.memberResult = memberResult;
    }

    public boolean isConnected() {
        // Connected means state 1 in the member record; throws NullPointerException if no record
        // is set.
        return getMemberResult().state == 1;
    }

    /**
     * 根据进入时间来比较
     */
    public int compareByEnterTime(FSAVMemberInfo other) {
        // Ascending order: the earlier entry sorts first, and equal times compare as 0.
        return this.memberResult.EnterTime < other.memberResult.EnterTime ? -1 :
                (this.memberResult.EnterTime > other.memberResult.EnterTime ? 1 : 0);
    }

    /**
     * Only CloneNotSupportedException is caught, and it turns the result into null; a null user or
     * member record ends in NullPointerException instead.
     */
    public FSAVMemberInfo copy() {
        FSAVMemberInfo memberInfo = null;
        try {
            memberInfo = (FSAVMemberInfo) super.clone();
            memberInfo.memberResult = memberResult.clone();
            memberInfo.user = this.user.clone();
        } catch (CloneNotSupportedException e) {
            AVLogUtils.logWithCallInfo("FSAVMemberInfo", Log.getStackTraceString(e));
            e.printStackTrace();
            memberInfo = null;
        }
        return memberInfo;
    }
}
