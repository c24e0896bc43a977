/*
 * Contract for one call room's data and actions: joining, answering, rejecting and hanging up
 * calls, managing members and video views, and reporting call data such as the quality record and
 * battery drop. State changes reach observers registered as OnRoomStateChangeListener instances.
 * Admin actions such as muting or removing members return nothing and report their outcome through
 * an OnAdminActionCallback.
 */
package com.sybefen.plugin.avcall.logic.roomdata;

import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallState;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;

import java.util.ArrayList;
import java.util.List;

public abstract interface IAVCallRoomData
{
  public abstract void attachVideoView(ViewGroup parent, int index);
  
  /**
   * The moderation methods take the room id and session id explicitly, together with the target
   * employee ids, and pass the silent flag as an int rather than a boolean.
   */
  public abstract <T> void muteMembers(ArrayList<Integer> employeeIds, long roomId, String sessionId, int silent, AVCallRoomDataImpl.OnAdminActionCallback<T> callback);
  
  public abstract boolean destroyIfEnded();
  
  public abstract void joinRoom(FSAVCommunicationParam communicationParam, RoomType roomType);
  
  public abstract void hangUp();
  
  public abstract void receiveCall();
  
  public abstract void hideVideo();
  
  public abstract void removeRoomStateListener(OnRoomStateChangeListener listener);
  
  public abstract void listenForMemberVideoClicks();
  
  public abstract <T> void removeDisconnectedMember(long roomId, int employeeId, String sessionId, AVCallRoomDataImpl.OnAdminActionCallback<T> callback);
  
  public abstract <T> void removeMember(long roomId, int employeeId, String sessionId, AVCallRoomDataImpl.OnAdminActionCallback<T> callback);
  
  public abstract void setAudioEnabled(boolean enabled);
  
  public abstract <T> void muteMember(int employeeId, long roomId, String sessionId, int silent, AVCallRoomDataImpl.OnAdminActionCallback<T> callback);
  
  /**
   * Unlike muteMember, this method takes no room or session id and adds an int flags argument.
   */
  public abstract <T> void muteSelf(int isSilent, int flags, AVCallRoomDataImpl.OnAdminActionCallback<T> callback);
  
  public abstract void closeVideoView(String userId);
  
  public abstract void addMembers(List<Integer> employeeIds);
  
  public abstract void startCall();
  
  public abstract void refreshMemberList();
  
  public abstract void answer();
  
  public abstract void stopScreenShare();
  
  public abstract void updateVideoView(FSAVVideoViewParam viewParam);
  
  public abstract void updateVideoViews(List<FSAVVideoViewParam> viewParams);
  
  public abstract String getSessionId();
  
  public abstract FSAVCallState getCallState();
  
  public abstract List<String> getInvitedUserIds();
  
  public abstract FSAVMemberInfo getMember(int employeeId);
  
  public abstract FSAVMemberInfo getMemberByUserId(String userId);
  
  public abstract int getRoomId();
  
  public abstract ArrayList<FSAVMemberInfo> getMemberList();
  
  public abstract int getBatteryDrop();
  
  /**
   * The returned record yields percentage distributions whose buckets are fixed inside
   * EngineQualityRecord.
   */
  public abstract EngineQualityRecord getQualityRecord();
  
  public abstract String getSenderIdentifier();
  
  public abstract long getStartTime();
  
  public abstract boolean hasRoom();
  
  public abstract boolean isSender();
  
  /**
   * Listeners added here are removed with removeRoomStateListener. Every hook of
   * OnRoomStateChangeListener has an empty body, so a listener overrides only the events it needs.
   */
  public abstract void addRoomStateListener(OnRoomStateChangeListener listener);
  
  public abstract void reject();
  
  public abstract void showVideo();
  
  public abstract void closeVideoViews(List<String> userIds);
  /**
   * The default body does nothing, so implementations need not override it.
   */
  default void onCallConnected() {}
}
