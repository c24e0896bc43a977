/*
 * Response for the second form of creating a two-party conversation, with the room id under M2 and
 * the login details under M3. It overrides both checks of FSAVHttpResult: validity depends on the
 * login details being present, and version incompatibility depends on one specific status code.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 创建SecondDoubleAVConversation HTTP返回结果
 *
 */
public class CreateSecondDoubleAVConversationResult extends FSAVHttpResult implements Serializable {
    /**
     * The status code that isIncompatibleVersionOfPair treats as a version mismatch.
     */
    private static final int INCOMPATIBLE_VERSION_ERR_CODE = 10005;
    private static final long serialVersionUID = -7722516195219990850L;

    @JSONField(name = "M2")
    public int AppRoomId;// appRoomId

    @JSONField(name = "M3")
    public AVUserLoginInfo AVUserLoginInfo;// AVUserLoginInfo

    public CreateSecondDoubleAVConversationResult() {

    }

    @JSONCreator
    public CreateSecondDoubleAVConversationResult(@JSONField(name = "M1") final int statusResult,
                                                  @JSONField(name = "M2") final int appRoomId,
                                                  @JSONField(name = "M3") final AVUserLoginInfo avUserLoginInfo) {
        StatusResult = statusResult;
        AppRoomId = appRoomId;
        this.AVUserLoginInfo = avUserLoginInfo;
    }

    @Override
    public boolean isValidRespondDate() {
        return AVUserLoginInfo != null;
    }

    /**
     * True only when StatusResult equals 10005. Every other status, success included, gives false,
     * unlike the base class default of true.
     */
    @Override
    public boolean isIncompatibleVersionOfPair() {
        return StatusResult == INCOMPATIBLE_VERSION_ERR_CODE;
    }

}
