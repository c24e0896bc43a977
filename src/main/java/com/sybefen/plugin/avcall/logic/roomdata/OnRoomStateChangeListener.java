/*
 * Abstract base for room state observers in which every callback has an empty body. Subclasses
 * therefore override only the events they handle. Three nested enums supply reason codes for call
 * acceptance, multi-party hang-ups and two-party hang-ups. Each code carries a Chinese description
 * that getDetail returns.
 */
package com.sybefen.plugin.avcall.logic.roomdata;

import com.lidroid.xutils.net.FSNetObserver;

public abstract class OnRoomStateChangeListener
{
  /**
   * The result code tells SUCCESS apart from each reason an accept attempt failed.
   */
  public void onCallAccepted(CallAcceptResultCode resultCode) {}
  
  public void onConnected() {}
  
  public void onMembersUpdated() {}
  
  public void onHeadsetChanged(boolean headsetOn) {}
  
  public void onMemberVideoViewClicked(String userId, boolean state) {}
  
  public void onMultiHangUp(MultiHangUpCode hangUpCode) {}
  
  public void onMemberListFetched(boolean success) {}
  
  public void onNetworkChanged(FSNetObserver.NetAction netAction) {}
  
  public void onPairHangUp(PairHangUpCode hangUpCode) {}
  
  public void onQualityChanged(int quality) {}
  
  public void onReconnecting() {}
  
  public void onRoomDestroyed() {}
  
  public void onMutedByManager(boolean muted) {}
  
  public void onCompereChanged(boolean isCompere) {}
  
  public static enum CallAcceptResultCode
  {
    SUCCESS("成功"),
    ROOM_ID_FAIL("获取RoomId失败"),
    INCOMPATIBLE_VERSION("不兼容版本"),
    LOGIN_SDK_FAIL("login SDK失败"),
    START_SDK_FAIL("start SDK 失败"),
    GET_LOGIN_INFO_FAIL("接听方获取login info失败"),
    ANOTHER_TERMINAL_IN_CALL("其他终端已经进入会议"),
    ROOM_INVALID("房间非法");
    
    /**
     * The detail field is set once by the constructor and read through getDetail.
     */
    String detail;
    
    private CallAcceptResultCode(String detail)
    {
      this.detail = detail;
    }
    
    public String getDetail()
    {
      return this.detail;
    }
  }
  
  public static enum MultiHangUpCode
  {
    REMOVE_BY_MANAGER("被管理员移除"),
    MULTI_END("拨打方挂断或者房间只剩自己一个人"),
    UPLOAD_HEARTBEAT_FAIL_10("心跳上报失败10次"),
    SYSTEM_PHONE_CALL("系统电话导致挂断"),
    INTO_OHTER_AVCALL("进入另一个会议"),
    ANSWER_PHONE_OVERTIME("通话 60s 未接听挂断"),
    ACCEPT_ACTION_OVERTIME("拨打方 60s 内没有任何接听方进入挂断"),
    /**
     * This constant has the same detail text as ACCEPT_ACTION_OVERTIME, so compare the enum
     * constants themselves, not their getDetail strings.
     */
    OUT_DAIL_OVERTIME("拨打方 60s 内没有任何接听方进入挂断"),
    UPLOAD_HEARTBEAT_FAIL_2("心跳上报失败2次");
    
    String detail;
    
    private MultiHangUpCode(String detail)
    {
      this.detail = detail;
    }
    
    public String getDetail()
    {
      return this.detail;
    }
  }
  
  /**
   * Two-party counterpart of MultiHangUpCode. Constants with the same name in the two enums are
   * different types, so a value from one never equals a value from the other.
   */
  public static enum PairHangUpCode
  {
    ANOTHER_BUSY("对方繁忙"),
    ANOTHER_CANCEL("接收方拒绝或发送方取消拨打"),
    ANOTHER_HANG_UP("双人通话对方挂断，需要退出房间"),
    SYSTEM_PHONE_CALL("系统电话导致挂断"),
    INTO_OHTER_AVCALL("进入另一个会议"),
    ANSWER_PHONE_OVERTIME("通话 60s 未接听挂断"),
    ACCEPT_ACTION_OVERTIME("通话点击接听按钮 60s 未响应异常挂断"),
    OUT_DAIL_OVERTIME("拨打方 60s 内接听方未接听挂断"),
    /**
     * The heartbeat codes differ only by failure count, ten reports here versus two in
     * UPLOAD_HEARTBEAT_FAIL_2.
     */
    UPLOAD_HEARTBEAT_FAIL_10("心跳上报失败10次"),
    UPLOAD_HEARTBEAT_FAIL_2("心跳上报失败2次");
    
    String detail;
    
    private PairHangUpCode(String detail)
    {
      this.detail = detail;
    }
    
    public String getDetail()
    {
      return this.detail;
    }
  }
}
