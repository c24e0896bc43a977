/*
 * Response for updating a multi-party conversation, reduced to the status code read from key M1.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UpdateMultiAVConversationResult extends FSAVHttpResult implements Serializable {


    private static final long serialVersionUID = 8142615170824509948L;

    public UpdateMultiAVConversationResult() {

    }

    /**
     * Fastjson decodes through this constructor and writes the M1 value to StatusResult; toString
     * prints only that field.
     */
    @JSONCreator
    public UpdateMultiAVConversationResult(@JSONField(name = "M1") final int statusResult) {
        StatusResult = statusResult;
    }

    @Override
    public String toString() {
        return "UpdateMultiAVConversationResult{" +
                "StatusResult=" + StatusResult +
                '}';
    }
}
