/*
 * Status query for a two-party conversation. It holds the call status under M1 and the
 * conversation state as a plain int under M2, both decoded through the annotated constructor.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GetDoubleAVConversationStatusResult extends FSAVHttpResult implements Serializable {

    private static final long serialVersionUID = 9189776236825663270L;

    @JSONField(name = "M2")
    public int ConversationStatus;

    public GetDoubleAVConversationStatusResult() {

    }

    @JSONCreator
    public GetDoubleAVConversationStatusResult(@JSONField(name = "M1") final int statusResult,
                                    @JSONField(name = "M2") final int conversationStatus) {
        StatusResult = statusResult;
        ConversationStatus = conversationStatus;
    }

    @Override
    public String toString() {
        // Debug text that appends ConversationStatus right after the status number with no comma
        // or equals sign, for example StatusResult=0ConversationStatus2.
        return "GetDoubleAVConversationStatusResult{" +
                "StatusResult=" + StatusResult +
                "ConversationStatus" + ConversationStatus +
                '}';
    }
}
