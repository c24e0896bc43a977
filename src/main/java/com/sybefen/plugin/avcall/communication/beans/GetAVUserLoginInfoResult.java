/*
 * Response carrying the user's audio/video login details under key M2, beside the status under M1.
 * A response counts as valid only when those details decoded to a non-null object.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GetAVUserLoginInfoResult extends FSAVHttpResult implements Serializable {


    private static final long serialVersionUID = 1366325021587798721L;

    @JSONField(name = "M2")
    public AVUserLoginInfo AVUserLoginInfo; // AVUserLoginInfo

    public GetAVUserLoginInfoResult() {

    }

    @JSONCreator
    public GetAVUserLoginInfoResult(@JSONField(name = "M1") final int statusResult,
                                    @JSONField(name = "M2") final AVUserLoginInfo avUserLoginInfo) {
        StatusResult = statusResult;
        this.AVUserLoginInfo = avUserLoginInfo;
    }

    // 成功
    @Override
    public boolean isValidRespondDate() {
        return AVUserLoginInfo != null;
    }

    @Override
    public String toString() {
        // Debug text in which the status number follows the StatusResult label with no separator,
        // for example StatusResult0.
        return "GetAVUserLoginInfoResult" +
                "{" + "StatusResult" +  StatusResult +
                "AVUserLoginInfo" +"=" + AVUserLoginInfo +
                '}';
    }
}
