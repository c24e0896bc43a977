package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 心跳返回数据，会议成员解析成为对象
 *
 */
public class HeartBeatInfoResult extends FSAVHttpResult {
    /**
     * 同步会议成员列表
     */
    @JSONField(name = "M2")
    public ArrayList<ConversationMemberResult> ConversationManageList;

    /**
     * 全体静音通知通信，0 全体静音关闭，1 全体静音
     */
    @JSONField(name = "M3")
    public int silentStatusNotice;

    /**
     * 削除会议成员通知通信，0 会议成员没有被剔除，1 会议成员被剔除
     */
    @JSONField(name = "M4")
    public int memberRemovedNotice;
}
