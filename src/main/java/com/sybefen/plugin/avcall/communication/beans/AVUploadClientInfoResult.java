/*
 * Response bean for a client-info upload call that carries only the inherited status code, which
 * fastjson reads from JSON key M1.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AVUploadClientInfoResult extends FSAVHttpResult implements Serializable {

    private static final long serialVersionUID = -179738848512952335L;

    public AVUploadClientInfoResult() {

    }

    /**
     * Fastjson builds the object through this constructor and passes it the M1 value; the no-arg
     * constructor leaves StatusResult at 0.
     */
    @JSONCreator
    public AVUploadClientInfoResult(@JSONField(name = "M1") final int statusResult) {
        StatusResult = statusResult;
    }

    @Override
    public String toString() {
        return "AVUploadClientInfoResult{" +
                "StatusResult=" + StatusResult +
                '}';
    }
}
