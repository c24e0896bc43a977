/*
 * Holds one room quality snapshot that FSAVContext.getQualityParam parses with fastjson from the
 * room's quality string. Each JSONField annotation binds a snake_case JSON key to a public field,
 * and the annotated constructor binds the same keys to its parameters, so a renamed field still
 * parses as long as its annotation name is unchanged. The class is Serializable so a snapshot can
 * be passed across components.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper.beans;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：AVContext房间质量参数
 */

public class RoomQualityParam implements Serializable {
	/**
	 * Fixes the serialized form's version; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 5470800428187135942L;
	/**
	 * APP进程CPU占用率
	 */
	@JSONField(name = "cpu_rate_app")
	public int appCpuRate;
	/**
	 * 终端CPU占用率
	 */
	@JSONField(name = "cpu_rate_sys")
	public int sysCputRate;
	/**
	 * 下载码率(kbps)
	 */
	@JSONField(name = "kbps_recv")
	public int recvKbps;
	/**
	 * 上传码率(kbps)
	 */
	@JSONField(name = "kbps_send")
	public int sendKbps;
	/**
	 * 下载丢包率
	 */
	@JSONField(name = "loss_rate_recv")
	public int recvLossRate;
	/**
	 * 上传丢包率
	 */
	@JSONField(name = "loss_rate_send")
	public int sendLossRate;
	/**
	 * 下载丢包类型
	 */
	@JSONField(name = "loss_model_recv")
	public int recvLossModel;
	/**
	 * 上传丢包类型
	 */
	@JSONField(name = "loss_model_send")
	public int sendLossModel;
	/**
	 * 网络往返时延RTT
	 */
	@JSONField(name = "rtt")
	public long rtt;
	/**
	 * 统计起始计数
	 */
	@JSONField(name = "tick_count_begin")
	public long tickCountBegin;
	/**
	 * 统计结束计数
	 */
	@JSONField(name = "tick_count_end")
	public long tickCountEnd;


	/**
	 * No-argument constructor that leaves every field at zero.
	 */
	public RoomQualityParam() {
		super();
	}

	/**
	 * fastjson builds instances through this constructor, matching each parameter by its JSONField
	 * key rather than by position or parameter name.
	 */
	@JSONCreator
	public RoomQualityParam(@JSONField(name = "cpu_rate_app") int appCpuRate,
	                        @JSONField(name = "cpu_rate_sys") int sysCputRate,
	                        @JSONField(name = "kbps_recv") int recvKbps,
	                        @JSONField(name = "kbps_send") int sendKbps,
	                        @JSONField(name = "loss_rate_recv") int recvLossRate,
	                        @JSONField(name = "loss_rate_send") int sendLossRate,
	                        @JSONField(name = "loss_model_recv") int recvLossModel,
	                        @JSONField(name = "loss_model_send") int sendLossModel,
	                        @JSONField(name = "rtt") long rtt,
	                        @JSONField(name = "tick_count_begin") long tickCountBegin,
	                        @JSONField(name = "tick_count_end") long tickCountEnd) {
		this.appCpuRate = appCpuRate;
		this.sysCputRate = sysCputRate;
		this.recvKbps = recvKbps;
		this.sendKbps = sendKbps;
		this.recvLossRate = recvLossRate;
		this.sendLossRate = sendLossRate;
		this.recvLossModel = recvLossModel;
		this.sendLossModel = sendLossModel;
		this.rtt = rtt;
		this.tickCountBegin = tickCountBegin;
		this.tickCountEnd = tickCountEnd;
	}

	/**
	 * Lists all eleven fields in declaration order under their Java names, not their JSON keys.
	 */
	@Override
	public String toString() {
		return "RoomQualityParam [appCpuRate=" + appCpuRate
				+ ", sysCputRate=" + sysCputRate
				+ ", recvKbps=" + recvKbps
				+ ", sendKbps=" + sendKbps
				+ ", recvLossRate=" + recvLossRate
				+ ", sendLossRate=" + sendLossRate
				+ ", recvLossModel=" + recvLossModel
				+ ", sendLossModel=" + sendLossModel
				+ ", rtt=" + rtt
				+ ", tickCountBegin=" + tickCountBegin
				+ ", tickCountEnd=" + tickCountEnd
				+ "]";
	}
}
