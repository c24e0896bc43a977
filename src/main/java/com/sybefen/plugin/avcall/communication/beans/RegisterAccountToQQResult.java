/*
 * Account registration response carrying only the inherited status code from JSON key M1.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RegisterAccountToQQResult extends FSAVHttpResult implements Serializable {
    private static final long serialVersionUID = -3730801719789166438L;

    public RegisterAccountToQQResult() {

    }

    /**
     * Fastjson uses this constructor for decoding and gives StatusResult the M1 value; the no-arg
     * constructor leaves it at 0.
     */
    @JSONCreator
    public RegisterAccountToQQResult(@JSONField(name = "M1") final int statusResult) {
        StatusResult = statusResult;
    }

    @Override
    public String toString() {
        return "RegisterAccountToQQResult" +
                "{" + "StatusResult" + "=" + StatusResult +
                '}';
    }
}
