/*
 * Response for creating a multi-party conversation. Besides the status, it carries the room id
 * under M2 and the login details under M3. isValidRespondDate treats the response as usable only
 * when the login details are present.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 创建多人音视频会议HTTP返回结果
 *
 */
public class CreateMultiAVConversationResult extends FSAVHttpResult implements Serializable {
    private static final long serialVersionUID = -3368210673654669682L;

    @JSONField(name = "M2")
    public int AppRoomId;// appRoomId

    @JSONField(name = "M3")
    public AVUserLoginInfo AVUserLoginInfo;// AVUserLoginInfo

    public CreateMultiAVConversationResult() {

    }

    @JSONCreator
    public CreateMultiAVConversationResult(@JSONField(name = "M1") final int statusResult,
                                           @JSONField(name = "M2") final int appRoomId,
                                           @JSONField(name = "M3") final AVUserLoginInfo avUserLoginInfo) {
        StatusResult = statusResult;
        AppRoomId = appRoomId;
        this.AVUserLoginInfo = avUserLoginInfo;
    }

    /**
     * Checks only AVUserLoginInfo, so a zero AppRoomId or a non-zero StatusResult still passes as
     * long as M3 decoded to an object.
     */
    @Override
    public boolean isValidRespondDate() {
        return AVUserLoginInfo != null;
    }


}
