/*
 * HTTP response for creating a two-party audio/video conversation, reduced to the inherited status
 * code from JSON key M1.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 创建DoubleAVConversation HTTP返回结果
 */
public class CreateDoubleAVConversationResult extends FSAVHttpResult implements Serializable {


    private static final long serialVersionUID = -6725004910164734384L;

    public CreateDoubleAVConversationResult() {

    }

    /**
     * Fastjson decodes through this constructor; the no-arg constructor leaves StatusResult at 0.
     */
    @JSONCreator
    public CreateDoubleAVConversationResult(@JSONField(name = "M1") final int statusResult) {
        StatusResult = statusResult;
    }

    @Override
    public String toString() {
        return "CreateDoubleAVConversationResult{" +
                "StatusResult=" + StatusResult +
                '}';
    }

}
