/*
 * Login details for the audio/video service, mapped by fastjson from JSON keys M1 through M6.
 * Other result beans in this package embed it under their own keys, and fastjson decodes it as a
 * nested object there.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AVUserLoginInfo implements Serializable {
    private static final long serialVersionUID = 5470700428187135942L;
    @JSONField(name = "M1")
    public String UserSig;// 用户签名
    @JSONField(name = "M2")
    public String Identifier;// 用户账号
    @JSONField(name = "M3")
    public String AccountType; // 用户账号类型
    @JSONField(name = "M4")
    public String AppidAt3rd; // 第三方应用ID
    @JSONField(name = "M5")
    public int SdkAppId; // 音视频AppID Tencent App Id
    @JSONField(name = "M6")
    public int openRecord;

    public AVUserLoginInfo() {
    }

    /**
     * Fastjson calls this constructor when decoding and binds each parameter by the same key as
     * its field, so a renamed key must be changed in both places.
     */
    @JSONCreator
    public AVUserLoginInfo(@JSONField(name = "M1") final String userSig,
            @JSONField(name = "M2") final String identifier,
            @JSONField(name = "M3") final String accountType,
            @JSONField(name = "M4") final String appidAt3rd,
            @JSONField(name = "M5") final int sdkAppId,
            @JSONField(name = "M6") final int openRecord) {
        UserSig = userSig;
        Identifier = identifier;
        AccountType = accountType;
        AppidAt3rd = appidAt3rd;
        SdkAppId = sdkAppId;
        this.openRecord = openRecord;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order, including the raw UserSig value.
        return "AVUserLoginInfo [UserSig=" + UserSig + ", Identifier="
                + Identifier + ", AccountType=" + AccountType + ", AppidAt3rd="
                + AppidAt3rd + ", SdkAppId=" + SdkAppId + ", openRecord="+ openRecord +"]";
    }
}
