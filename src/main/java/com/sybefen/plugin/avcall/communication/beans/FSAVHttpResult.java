/*
 * Base for the HTTP result beans: holds the status code under JSON key M1 and two checks that
 * subclasses can override.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONField;

public class FSAVHttpResult {

    @JSONField(name = "M1")
    public int StatusResult;

    // 成功
    public boolean isValidRespondDate(){
        return true;
    }


    /**
     * Defaults to true; a subclass override is needed to give it a real test.
     */
    public boolean isIncompatibleVersionOfPair(){
        return true;
    }
}
