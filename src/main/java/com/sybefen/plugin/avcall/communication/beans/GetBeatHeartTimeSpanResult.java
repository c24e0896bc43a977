/*
 * Heartbeat interval response holding the inherited status and an int TimeSpan decoded from key
 * M2.
 */
package com.sybefen.plugin.avcall.communication.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GetBeatHeartTimeSpanResult extends FSAVHttpResult implements Serializable {

    @JSONField(name = "M2")
    public int TimeSpan;

}
