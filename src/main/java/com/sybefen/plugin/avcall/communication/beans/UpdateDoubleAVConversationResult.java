/*
 * Response for updating a two-party conversation, reduced to the status code read from key M1.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UpdateDoubleAVConversationResult  extends FSAVHttpResult implements Serializable {


    private static final long serialVersionUID = 8489018915314881007L;

    public UpdateDoubleAVConversationResult() {

    }

    /**
     * Fastjson decodes through this constructor and writes the M1 value to StatusResult; toString
     * prints only that field.
     */
    @JSONCreator
    public UpdateDoubleAVConversationResult(@JSONField(name = "M1") final int statusResult) {
        StatusResult = statusResult;
    }

    @Override
    public String toString() {
        return "UpdateDoubleAVConversationResult{" +
                "StatusResult=" + StatusResult +
                '}';
    }
}
