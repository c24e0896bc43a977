/*
 * Response for looking up a recording's playback URL by name, with the status under M1 and the URL
 * string under M2.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RecordGetUrlByNameResult  extends FSAVHttpResult implements Serializable {

    @JSONField(name = "M2")
    public String PlayUrl;// 播放地址

    public RecordGetUrlByNameResult() {
    }

    @JSONCreator
    public RecordGetUrlByNameResult(@JSONField(name = "M1") final int statusResult,
                               @JSONField(name = "M2") final String playUrl) {
        this.StatusResult = statusResult;
        this.PlayUrl = playUrl;
    }

    @Override
    public String toString() {
        // Debug text with PlayUrl in single quotes, so a null URL prints as 'null'.
        return "RecordGetUrlByNameResult{" +
                "StatusResult=" + StatusResult +
                ", PlayUrl='" + PlayUrl + '\'' +
                '}';
    }
}
