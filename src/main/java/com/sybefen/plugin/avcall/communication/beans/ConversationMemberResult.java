/*
 * Holds one conversation member's state, decoded by fastjson from keys M1 to M9. An instance can
 * be cloned, and two instances can be compared with the typed equals, which looks at six of the
 * nine fields. toString serializes back through fastjson, so its output uses the M keys rather
 * than the field names.
 */
package com.sybefen.plugin.avcall.communication.beans;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

import java.io.Serializable;

public class ConversationMemberResult implements Serializable, Cloneable {
    private static final String TAG = "ConversationMemberResult";
    /**
     * 会议id
     */
    @JSONField(name = "M1")
    public long ConversationId;

    /**
     * 成员ID
     */
    @JSONField(name = "M2")
    public int UserId;

    /**
     * 变更版本号
     */
    @JSONField(name = "M3")
    public String Version;

    /**
     * 是否为主持人 ： 0 不是、1 是
     */
    @JSONField(name = "M4")
    public int IsCompere;

    /**
     * 是否禁言： 0 正常发言、1 禁言
     */
    @JSONField(name = "M5")
    public int IsSilent;

    /**
     * 是否开视频 0:关闭，1:开启
     */
    @JSONField(name = "M6")
    public int IsOpenVideo;

    /**
     * 此成员入群时间，时间戳(ms)
     */
    @JSONField(name = "M7")
    public long EnterTime;

    /**
     * 会话成员变更时间，时间戳(ms)
     */
    @JSONField(name = "M8")
    public long LastUpdateTime;

    /**
     * 会话成员状态 0: 已加入；1: 还没加入；2: 挂起;3.掉线
     */
    @JSONField(name = "M9")
    public int state;

    // 添加一个复制函数
    @Override
    public ConversationMemberResult clone() {
        // Copies every field through Object.clone; the only object field, Version, is a String and
        // is shared between the copies. On CloneNotSupportedException it logs the stack trace and
        // returns null.
        ConversationMemberResult conversationMember = null;
        try {
            conversationMember = (ConversationMemberResult) super.clone();
        } catch (CloneNotSupportedException e) {
            AVLogUtils.d(TAG, Log.getStackTraceString(e));
        }
        return conversationMember;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    // 比较两个对象是否相等
    public boolean equals(ConversationMemberResult otherConversationMember) {
        // Compares Version, IsCompere, IsSilent, EnterTime, LastUpdateTime and state.
        // ConversationId, UserId and IsOpenVideo are left out, so two members that differ only in
        // those fields count as equal. Version must be non-null on this object before the call.
        return this.Version.equals(otherConversationMember.Version) &&
                this.IsCompere == otherConversationMember.IsCompere &&
                this.IsSilent == otherConversationMember.IsSilent &&
                this.EnterTime == otherConversationMember.EnterTime &&
                this.LastUpdateTime == otherConversationMember.LastUpdateTime &&
                this.state == otherConversationMember.state;
    }
}
