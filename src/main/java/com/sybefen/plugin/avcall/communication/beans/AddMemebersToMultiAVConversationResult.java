/*
 * Response bean for adding members to a multi-party audio/video conversation; it holds only the
 * status code inherited from FSAVHttpResult.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AddMemebersToMultiAVConversationResult extends FSAVHttpResult implements Serializable {


    private static final long serialVersionUID = 3838625283063226736L;

    public AddMemebersToMultiAVConversationResult() {

    }

    /**
     * Fastjson builds the bean through this constructor and assigns the M1 value directly to the
     * inherited StatusResult field.
     */
    @JSONCreator
    public AddMemebersToMultiAVConversationResult(@JSONField(name = "M1") final int statusResult) {
        StatusResult = statusResult;
    }

    @Override
    public String toString() {
        return "AddMemebersToMultiAVConversationResult{" +
                "StatusResult=" + StatusResult +
                '}';
    }
}
