/*
 * Response for starting a recording, returning the status under M1 and the recording file name
 * under M2.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RecordStartResult extends FSAVHttpResult implements Serializable {

    @JSONField(name = "M2")
    public String FileName;// 文件名

    public RecordStartResult() {
    }

    /**
     * Fastjson builds the bean here; FileName is stored as sent and is null when M2 is missing.
     */
    @JSONCreator
    public RecordStartResult(@JSONField(name = "M1") final int statusResult,
                            @JSONField(name = "M2") final String fileName) {
        this.StatusResult = statusResult;
        this.FileName = fileName;
    }

    @Override
    public String toString() {
        return "RecordStartResult{" +
                "StatusResult=" + StatusResult +
                ", FileName='" + FileName + '\'' +
                '}';
    }
}
