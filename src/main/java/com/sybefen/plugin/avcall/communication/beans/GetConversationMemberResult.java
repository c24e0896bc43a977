/*
 * Response for fetching one conversation member: a single member record under M2, the long sync
 * pointer under M3 and the inherited status.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GetConversationMemberResult extends FSAVHttpResult implements Serializable {
    /**
     * 成员信息
     */
    @JSONField(name = "M2")
    public ConversationMemberResult avConversationMember;

    /**
     * 当前同步数据指针
     */
    @JSONField(name = "M3")
    public long currentEventId;
}
