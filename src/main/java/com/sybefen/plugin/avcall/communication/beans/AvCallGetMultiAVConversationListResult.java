/*
 * Response bean listing multi-party audio/video conversations. Fastjson maps M1 to the inherited
 * status, M2 to a list of AVConversation objects and M3 to a uuid string, either through the
 * public fields or through the annotated constructor.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.mibetra.fs.pluginapi.avcall.result.AVConversation;

import java.io.Serializable;
import java.util.List;

public class AvCallGetMultiAVConversationListResult extends FSAVHttpResult implements Serializable {

    /**
     * Left null when the response has no M2 key; no empty-list default is set.
     */
    @JSONField(name = "M2")
    public List<AVConversation> AVConversationList;
    @JSONField(name = "M3")
    public String uuid;

    public AvCallGetMultiAVConversationListResult() {

    }


    @JSONCreator
    public AvCallGetMultiAVConversationListResult(@JSONField(name = "M1") final int statusResult,
                                                  @JSONField(name = "M2") final List<AVConversation> avConversations,
                                                  @JSONField(name = "M3") final String uuid) {
        StatusResult = statusResult;
        AVConversationList = avConversations;
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // The debug text is labelled GetMultiAVConversationListResult rather than the class name,
        // so search logs for that label.
        return "GetMultiAVConversationListResult" +
                "{" + "StatusResult" + "=" + StatusResult +
                "AVConversationList" + "=" + "=" + AVConversationList +
                ", uuid" + "==" + uuid +
                '}';
    }
}
