/*
 * Completion handler for a video control request on a room. On error it logs and calls the admin
 * callback's onFailure. On success it first writes openVideo into the current employee's
 * IsOpenVideo flag, then passes the cast result to callback.onSuccess, and finally notifies that
 * members changed. The callback, openVideo and roomData fields must be set before a response
 * arrives.
 */
package com.sybefen.plugin.avcall.logic.roomdata;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.communication.VideoControlUtils;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

class AVCallRoomDataImplVideoControlCallback
  implements VideoControlUtils.VideoControlCallback
{
  AVCallRoomDataImpl.OnAdminActionCallback callback;
  int openVideo;
  AVCallRoomDataImpl roomData;
  
  @Override
  public void onError()
  {
    AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "videoControl fail!!!!");
    this.callback.onFailure();
  }
  
  @Override
  public void onSuccess(FSAVHttpResult result)
  {
    AVLogUtils.logInfo("AVCallRoomDataImpl", "videoControl success");
    // The member record is updated before the callback and the notification run, so both see the
    // new video flag.
    this.roomData.getMember(CommonUtils.getEmployeeId()).getMemberResult().IsOpenVideo = this.openVideo;
    Object data = this.roomData.castResult(result);
    this.callback.onSuccess(data);
    this.roomData.notifyMembersChanged();
  }
}
