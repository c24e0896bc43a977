/*
 * Decodes a meeting member sync response into the inherited status, a list of member records under
 * M2 and an int event id under M3.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 同步多人会议成员的返回数据，解析成为对象
 *
 */
public class ConversationManageListResult extends FSAVHttpResult {
    @JSONField(name = "M2")
    public ArrayList<ConversationMemberResult> ConversationManageList;
    @JSONField(name = "M3")
    public int currentEventId;
}
