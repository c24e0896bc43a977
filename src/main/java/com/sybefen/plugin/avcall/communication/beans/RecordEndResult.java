/*
 * Response for ending a recording, holding only the inherited status from key M1.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RecordEndResult extends FSAVHttpResult implements Serializable {
    public RecordEndResult() {

    }

    /**
     * Fastjson creates the object here, and the M1 value becomes StatusResult unchanged.
     */
    @JSONCreator
    public RecordEndResult(@JSONField(name = "M1") final int statusResult) {
        this.StatusResult = statusResult;
    }

    @Override
    public String toString() {
        return "RecordEndResult{" +
                "StatusResult=" + StatusResult +
                '}';
    }
}
