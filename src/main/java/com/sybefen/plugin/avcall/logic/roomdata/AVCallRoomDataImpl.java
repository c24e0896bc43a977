/*
 * Runs the data side of one audio/video call. It owns an AVCallRoom, a local member list, a
 * call-state FSM and the OnRoomStateChangeListener set that UI code registers. joinRoom must run
 * first, and only once; startCall then posts OUTDAIL, whose transition runs enterRoom, while
 * receiveCall and answer lead through PHONEANSWER to accept. Once the room is ready, a heartbeat
 * timer reports the user's state over FCP or HTTP and merges the returned member list, and push
 * listeners registered with SingletonObjectHolder patch members in between. Timeouts, quality
 * samples and most push handlers run on the TimerHandler's thread, and most hang-ups go through
 * hangUpWithReason into hangUp(boolean).
 */
package com.sybefen.plugin.avcall.logic.roomdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.mibetra.fs.common_utils.ToastUtils;
import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.IContacts;
import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.mibetra.fs.pluginapi.avcall.FSAVParticipantStatus;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVCallCloseCallback;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVCallCloseListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVHangUpListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVMsgNotifyListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVMultiEndListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVMultiQuitListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAddMemberListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnDisConnectedOverTimeListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnManagerCancelMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnManagerMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnManagerRemoveMemberListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnMultiConnectListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelfCancelMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelfMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelfRemoveMemberListener;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.fs.fsprobuf.ServerProtobuf;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;
import com.sybefen.fscommon_res.permission.PermissionExecuter;
import com.sybefen.fshttp.web.http.WebApiFailureType;
import com.sybefen.fxdblib.beans.AVCallConversationMember;
import com.sybefen.fxdblib.beans.AVEventMsgData;
import com.sybefen.fxsocketlib.envctrl.FcpConnectEnvCtrl;
import com.sybefen.fxsocketlib.envctrl.FcpConnectEnvListener;
import com.sybefen.fxsocketlib.fcp.FcpReqCtrler;
import com.sybefen.fxsocketlib.fcp.api.FcpErrorData;
import com.sybefen.fxsocketlib.fcp.api.FcpReqParam;
import com.sybefen.fxsocketlib.fcp.api.IFcpReqCtrler;
import com.sybefen.fxsocketlib.fcp.api.IFcpReqListener;
import com.sybefen.fxsocketlib.fcp.api.StatusErrorException;
import com.sybefen.fxsocketlib.socketctrl.FcpClient;
import com.sybefen.location.api.FsLocationListener;
import com.sybefen.location.api.FsLocationResult;
import com.sybefen.location.impl.FsMultiLocationManager;
import com.sybefen.plugin.avcall.App;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.common.file.FileParser;
import com.sybefen.plugin.avcall.common.fsm.EventListener;
import com.sybefen.plugin.avcall.common.fsm.FSM;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallEvent;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallState;
import com.sybefen.plugin.avcall.common.fsm.callstate.StateInitialization;
import com.sybefen.plugin.avcall.common.statistics.FSAVStatHelper;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.CommonUtils;
import com.sybefen.plugin.avcall.common.utils.NetUtils;
import com.sybefen.plugin.avcall.common.utils.headset.FSHeadsetMonitor;
import com.sybefen.plugin.avcall.common.utils.headset.FSHeadsetObserver;
import com.sybefen.plugin.avcall.common.utils.permission.AudioPermissionCheckUtils;
import com.sybefen.plugin.avcall.common.utils.permission.CameraPermissionCheckUtils;
import com.sybefen.plugin.avcall.common.utils.phone.FSPhoneMonitor;
import com.sybefen.plugin.avcall.common.utils.phone.FSPhoneObserver;
import com.sybefen.plugin.avcall.communication.GetConversationManageListUtil;
import com.sybefen.plugin.avcall.communication.MuteAllmembersUtils;
import com.sybefen.plugin.avcall.communication.MuteSelfUtils;
import com.sybefen.plugin.avcall.communication.MuteSingleMemberUtils;
import com.sybefen.plugin.avcall.communication.RemoveFromConversationUtils;
import com.sybefen.plugin.avcall.communication.RemoveMemberFromConversationUtils;
import com.sybefen.plugin.avcall.communication.SendBeatHeartInfoUtils;
import com.sybefen.plugin.avcall.communication.UpdateDoubleAVConversationUtil;
import com.sybefen.plugin.avcall.communication.UpdateMultiAVConversationUtil;
import com.sybefen.plugin.avcall.communication.beans.ConversationManageListResult;
import com.sybefen.plugin.avcall.communication.beans.ConversationMemberResult;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;
import com.sybefen.plugin.avcall.communication.beans.HeartBeatInfoResult;
import com.sybefen.plugin.avcall.communication.beans.MuteAllMembersResult;
import com.sybefen.plugin.avcall.communication.beans.MuteSingleMemberResult;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;
import com.sybefen.plugin.avcall.logic.room.AVCallRoom;
import com.sybefen.plugin.avcall.logic.room.AVCallRoomImpl;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentAVSDKCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.beans.RoomQualityParam;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.sybefen.plugin.avcall.ui.CurrentActivityManager;
import com.sybefen.stat_engine.events.StatEvent;
import com.sybefen.stat_engine.statuscode.ErrTypeEnum;
import com.sybefen.stat_engine.statuscode.ErrorType;
import com.lidroid.xutils.net.FSNetObserver;
import com.lidroid.xutils.util.FSDeviceID;
import com.lidroid.xutils.util.FSNetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AVCallRoomDataImpl implements IAVCallRoomData {
   private Context context;
   private FSAVCommunicationParam communicationParam;
   private RoomType roomType;
   private AVCallRoom avCallRoom;
   private FSAVStatHelper statHelper;
   private OnAVMultiQuitListener multiQuitListener;
   private OnAddMemberListener addMemberListener;
   private OnSelfMuteListener selfMuteListener;
   private OnSelfCancelMuteListener selfCancelMuteListener;
   private OnSelfRemoveMemberListener selfRemoveMemberListener;
   private OnManagerMuteListener managerMuteListener;
   private OnManagerCancelMuteListener managerCancelMuteListener;
   private OnManagerRemoveMemberListener managerRemoveMemberListener;
   private OnMultiConnectListener multiConnectListener;
   private OnAVMultiEndListener multiEndListener;
   private OnAVHangUpListener hangUpListener;
   private OnDisConnectedOverTimeListener disConnectedOverTimeListener;
   private OnAVCallCloseListener avCallCloseListener;
   private OnAVCallCloseCallback avCallCloseCallback;
   /**
    * Heartbeat period in milliseconds. It stays 3000 until initUploadPeriod sets it to the
    * configured time span times 1000, and startHeartBeat replaces any value outside 1..1073741823
    * with 30000000 before scheduling.
    */
   private int heartBeatPeriod;
   /**
    * Largest count of members in state 1 seen so far. updateMaxOnlineCount raises it on each
    * multi-connect push and nothing shown lowers it.
    */
   private int maxOnlineCount;
   /**
    * True when the numeric id parsed from senderIdentifier equals the current employee id. It
    * chooses CANCEL, HANG_UP or REFUSE in hangUp, and it gates the first-answer logic in
    * handleFirstAnswer, checkOtherAnswered and the multi-connect listener.
    */
   private boolean isSender;
   /**
    * Stamped by answer together with callStartTime; accept's success callback subtracts it from
    * the current time to report the accept duration.
    */
   private long phoneAnswerTime;
   /**
    * Time of the most recent network loss, or 0 when no loss is pending; the net observer in
    * initObservers writes and clears it.
    */
   private long networkLostTime;
   private BroadcastReceiver batteryReceiver;
   private FSNetObserver netObserver;
   private FSPhoneObserver phoneObserver;
   private FSHeadsetObserver headsetObserver;
   /**
    * Kept so that a second off-hook event can dismiss the dialog that is still showing before
    * building a new one.
    */
   private Dialog systemPhoneDialog;
   private FSM stateMachine;
   /**
    * The transition hooks built by initRoomEventListeners. The FSM listener created in initMembers
    * iterates this list on every transition, so the list must be filled before any event is
    * posted; joinRoom calls initRoomEventListeners right after initMembers for that reason.
    */
   private ArrayList<RoomEventListener> roomEventListeners;
   private boolean isReady;
   /**
    * Reason code sent with the next participant-status upload from hangUp. It is -1 until a
    * hang-up path writes it: hangUp() uses 1 and every other path passes its own value through
    * hangUpWithReason.
    */
   private int hangUpReason;
   /**
    * Local member list, returned as is by getMemberList so callers see later changes. initMembers
    * puts the sender first; merges, push events, removals and sortMembers rewrite or reorder it
    * afterwards.
    */
   private ArrayList<FSAVMemberInfo> memberInfos;
   /**
    * A CopyOnWriteArrayList, so a listener may add or remove listeners while one of the loops in
    * this class is delivering to it. destroyIfEnded clears and then nulls it, which is why most
    * delivery sites test for null before iterating.
    */
   private java.util.concurrent.CopyOnWriteArrayList<OnRoomStateChangeListener> roomStateListeners;
   /**
    * Set to true by checkCompere when the current user's entry has IsCompere 1; sortMembers reads
    * it to decide who goes first.
    */
   private boolean isCompere;
   private IContacts contacts;
   /**
    * Created in the constructor, so its thread exists before any task is scheduled. heartBeatTask
    * stays null until startHeartBeat runs, and destroyIfEnded cancels this Timer only when a task
    * exists.
    */
   private Timer heartBeatTimer;
   private TimerTask heartBeatTask;
   /**
    * Same pattern as the heartbeat pair: qualityTask is null until startQualityTimer schedules it,
    * and destroyIfEnded cancels this Timer only when that task exists.
    */
   private Timer qualityTimer;
   private TimerTask qualityTask;
   /**
    * Battery percentages. 0 in batteryStartLevel means no battery broadcast has arrived yet; the
    * first broadcast sets both fields, later ones only the current level.
    */
   private int batteryStartLevel;
   private int batteryCurrentLevel;
   /**
    * Milliseconds between quality samples; the first sample runs 5000 ms after startQualityTimer.
    */
   private static int qualityTimerPeriod = 2000;
   /**
    * Consecutive heartbeat failures. Each success resets it to 0, and handleHeartBeatFailure
    * compares it with the two thresholds below.
    */
   private int heartBeatFailCount;
   /**
    * Set only by removeSelfByManager, before it hangs up, so that uploadParticipantStatus skips
    * the HANG_UP upload for a user the manager has removed.
    */
   private boolean removedByManager;
   /**
    * Makes hangUp(boolean) run once: it is set before any other hang-up work and never cleared, so
    * later calls only log.
    */
   private boolean hasHungUp;
   /**
    * Guards the first-answer block in handleFirstAnswer and the multi-connect listener so that
    * block runs at most once per call.
    */
   private boolean anotherAnswered;
   /**
    * Call start time in ms. answer sets it for the callee, the first-answer paths set it for the
    * sender, and destroyIfEnded reports now minus this value as the call duration.
    */
   protected long callStartTime;
   protected EngineQualityRecord qualityRecord;
   /**
    * These two thresholds are static, so initUploadPeriod in any instance changes them for all.
    * The defaults 2 and 10 equal what initUploadPeriod computes for a 3000 ms period.
    */
   private static int uploadFailTimesTips = 2;
   private static int uploadFailTimesDisconnected = 10;
   /**
    * Whether the primary FCP socket client is authorized. initFcpListener sets it once and every
    * heartbeat tick recomputes it before choosing FCP or HTTP.
    */
   private boolean fcpAuthorized;
   private FcpConnectEnvListener fcpEnvListener;
   /**
    * Created in joinRoom. The heartbeat, quality and push callbacks post work to it, and its
    * messages carry the four call timeouts.
    */
   private AVCallRoomDataImpl.TimerHandler timerHandler;

   /**
    * Both Timers start their background threads here, even if joinRoom is never called. The
    * threads end when destroyIfEnded cancels the Timers.
    */
   public AVCallRoomDataImpl() {
      this.avCallRoom = null;
      this.heartBeatPeriod = 3000;
      this.maxOnlineCount = 0;
      this.isSender = false;
      this.phoneAnswerTime = 0L;
      this.networkLostTime = 0L;
      this.systemPhoneDialog = null;
      this.isReady = false;
      this.hangUpReason = -1;
      this.memberInfos = null;
      this.isCompere = false;
      this.heartBeatTimer = new Timer("heartBeat");
      this.heartBeatTask = null;
      this.qualityTimer = new Timer("Quality");
      this.qualityTask = null;
      this.batteryStartLevel = 0;
      this.batteryCurrentLevel = 0;
      this.heartBeatFailCount = 0;
      this.removedByManager = false;
      this.hasHungUp = false;
      this.anotherAnswered = false;
      this.callStartTime = 0L;
      this.fcpAuthorized = false;
      this.fcpEnvListener = null;
      this.timerHandler = null;
      // Replaces the null assigned above; the list must exist before joinRoom's initMembers adds
      // the sender.
      this.memberInfos = new ArrayList();
      this.roomStateListeners = new java.util.concurrent.CopyOnWriteArrayList();
      // Fetched once here; initMembers, addMembers and mergeBackEndData look up User objects
      // through it.
      this.contacts = ContactsHostManager.getContacts();
      this.qualityRecord = new EngineQualityRecord();
   }

   @Override
   public void joinRoom(FSAVCommunicationParam avCommunicationParam, RoomType roomType) {
      // A non-null context marks this instance as joined, so a second joinRoom only logs and
      // leaves the running call untouched.
      if(this.context != null) {
         AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "manager only can be init once");
      } else {
         // The application context from the host is kept, not an Activity, so the battery receiver
         // registered with it can outlive any single screen.
         this.context = HostInterfaceManager.getHostInterface().getApp();
         this.communicationParam = avCommunicationParam;
         this.roomType = roomType;
         // Example: if parseRoomId yields 1001 for senderIdentifier and
         // CommonUtils.getEmployeeId() also returns 1001, this device placed the call and isSender
         // is true.
         this.isSender = FSAVCommunicationParam.FSAVIdentifierCreator.parseRoomId(this.communicationParam.senderIdentifier) == CommonUtils.getEmployeeId();
         // Forced online is switched back off in destroyIfEnded.
         FcpConnectEnvCtrl.getInstance().setForceOnline(true);
         AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "i\'m sender????????????? : " + this.isSender);
         // The room is built and entered before the FSM, the timeout handler and the listeners
         // exist, so none of its callbacks may reach those fields this early.
         this.avCallRoom = new AVCallRoomImpl(this.context, this.communicationParam, roomType);
         this.avCallRoom.enterRoom();
         // The Handler is created on the thread that calls joinRoom; Android's no-argument Handler
         // constructor binds to that thread's Looper. Every later post and timeout message runs
         // there, which is what serializes access to the FSM and member list.
         this.timerHandler = new AVCallRoomDataImpl.TimerHandler(this);
         // initMembers also creates the FSM, which later methods such as answer, startCall and
         // destroyIfEnded use without a null check.
         this.initMembers();
         this.initRoomEventListeners();
         this.registerBatteryReceiver();
         this.initListeners();
         this.initObservers();
         this.checkPermissions();
         this.initFcpListener();
      }

   }

   /**
    * Takes the initial FCP authorization state from the primary socket client; a missing client
    * counts as not authorized.
    */
   private void initFcpListener() {
      FcpClient client = FcpConnectEnvCtrl.getInstance().getPrimarySocketClient();
      this.fcpAuthorized = client != null && client.getBussinessStatus() == FcpClient.BussinessStatus.Authorized;
      FcpConnectEnvCtrl.getInstance().addFcpConnectEnvlistener(this.fcpEnvListener);
   }

   /**
    * Checks both permissions on a background thread and shows the explanatory dialogs on the main
    * thread once the result is in.
    */
   private void checkPermissions() {
      AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "[init]checkAudioAndVideoPermission");
      (new AsyncTask() {
         @Override
         protected Object doInBackground(Object[] params) {
            return this.computePermissionFlags(params);
         }

         @Override
         protected void onPostExecute(Object result) {
            this.applyPermissionFlags((Integer)result);
         }

         // bit 1: audio permitted, bit 2: camera permitted
         protected Integer computePermissionFlags(Object... params) {
            boolean audioGranted = AudioPermissionCheckUtils.hasAudioPermission(AVCallRoomDataImpl.this.context);
            boolean cameraGranted = CameraPermissionCheckUtils.hasCameraPermission(AVCallRoomDataImpl.this.context);
            // Trace: audio granted and camera denied gives 0 | 1 = 1; both granted gives 1 | 2 =
            // 3; neither gives 0.
            byte flage = 0;
            byte flage1;
            if(audioGranted) {
               flage1 = (byte)(flage | 1);
            } else {
               flage1 = flage;
            }

            if(cameraGranted) {
               flage1 = (byte)(flage1 | 2);
            }

            return Integer.valueOf(flage1);
         }

         // Runs on the main thread from onPostExecute and turns the flags back into two booleans.
         protected void applyPermissionFlags(Integer permissionFlags) {
            boolean audioGranted = false;
            boolean cameraGranted = false;
            super.onPostExecute(permissionFlags);
            if((permissionFlags.byteValue() & 1) != 0) {
               audioGranted = true;
            }

            if((permissionFlags.byteValue() & 2) != 0) {
               cameraGranted = true;
            }

            // Audio is reported first: with both missing, the audio dialog appears and its button
            // opens the camera dialog; with only the camera missing, the camera dialog appears
            // directly.
            if(!audioGranted) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "audio permission not permitted");
               AVCallRoomDataImpl.this.showAudioPermissionDialog(cameraGranted);
            } else if(!cameraGranted) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "camera permission not permitted");
               AVCallRoomDataImpl.this.showCameraPermissionDialog();
            }

         }
      }).execute(new Object[0]);
   }

   /**
    * Does nothing when there is no current Activity to anchor the dialog. The camera prompt is
    * chained to the positive button, so the two dialogs appear one after the other.
    */
   private void showAudioPermissionDialog(final boolean cameraGranted) {
      Activity activity = CurrentActivityManager.getInstance().getActivity();
      if(null != activity) {
         AlertDialog dialog = (new AlertDialog.Builder(CurrentActivityManager.getInstance().getActivity(), 3)).setTitle("").setMessage("麦克风没有声音，请尝试在手机“全部设置-系统/安全-应用-ExampleApp-权限-录音”中开启权限").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               if(!cameraGranted) {
                  AVCallRoomDataImpl.this.showCameraPermissionDialog();
               }

            }
         }).create();
         dialog.show();
      }

   }

   /**
    * Shows only an informative dialog; its button has no action of its own.
    */
   private void showCameraPermissionDialog() {
      Activity activity = CurrentActivityManager.getInstance().getActivity();
      if(null != activity) {
         AlertDialog dialog = (new AlertDialog.Builder(CurrentActivityManager.getInstance().getActivity(), 3)).setTitle("").setMessage("摄像头无法打开，请尝试在手机“全部设置-系统/安全-应用-ExampleApp-权限-摄像头”中开启权限").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
         }).create();
         dialog.show();
      }

   }

   /**
    * Tracks battery percentage for getBatteryDrop. ACTION_BATTERY_CHANGED is a sticky broadcast,
    * so registration normally delivers the current level at once and sets the start value.
    * destroyIfEnded unregisters the receiver.
    */
   private void registerBatteryReceiver() {
      this.batteryReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            if("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
               // Percentage example: level 45 with scale 50 gives 45 * 100 / 50 = 90. A missing
               // scale extra falls back to 100, so the level is taken as a percentage already.
               int level = intent.getIntExtra("level", 0);
               int scale = intent.getIntExtra("scale", 100);
               if(AVCallRoomDataImpl.this.batteryStartLevel == 0) {
                  AVCallRoomDataImpl.this.batteryStartLevel = level * 100 / scale;
                  AVCallRoomDataImpl.this.batteryCurrentLevel = level * 100 / scale;
               } else {
                  AVCallRoomDataImpl.this.batteryCurrentLevel = level * 100 / scale;
               }
            }

         }
      };
      IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
      this.context.registerReceiver(this.batteryReceiver, filter);
   }

   /**
    * Samples link quality: the first run comes 5000 ms after scheduling, then one every
    * qualityTimerPeriod ms. Each Timer run posts to timerHandler, so the room, the record and the
    * listeners are touched on the handler thread.
    */
   private void startQualityTimer() {
      this.qualityTask = new TimerTask() {
         public void run() {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  // The room is null after destroyIfEnded, so a sample that was already posted
                  // then does nothing.
                  if(AVCallRoomDataImpl.this.avCallRoom != null) {
                     RoomQualityParam qualityParam = AVCallRoomDataImpl.this.avCallRoom.getQualityParam();
                     if(qualityParam != null) {
                        long jitter = AVCallRoomDataImpl.this.getJitter();
                        AVCallRoomDataImpl.this.qualityRecord.addJitter(jitter);
                        // The loss rates come in hundredths of a percent, as the log below shows
                        // by dividing by 100.0F. The record gets whole percents by integer
                        // division: 2534 is logged as 25.34% and stored as 25.
                        AVCallRoomDataImpl.this.qualityRecord.addSendLossRate(qualityParam.sendLossRate / 100);
                        AVCallRoomDataImpl.this.qualityRecord.addRecvLossRate(qualityParam.recvLossRate / 100);
                        AVCallRoomDataImpl.this.qualityRecord.addRtt(qualityParam.rtt);
                        AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "sendLossRate=" + qualityParam.sendLossRate / 100.0F + "%,recvLossRate=" + qualityParam.recvLossRate / 100.0F + "%,jitter=" + jitter + ",rtt=" + qualityParam.rtt);
                        // Level from send loss only: below 2000 (20%) gives 1, 2000 to 3999 gives
                        // 2, and 4000 or more gives 3. Every registered listener receives the
                        // level on every sample, even when it has not changed.
                        int qualityLevel = qualityParam.sendLossRate < 2000?1:(qualityParam.sendLossRate >= 2000 && qualityParam.sendLossRate < 4000?2:3);
                        if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                           Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                           while(iterator.hasNext()) {
                              OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                              listener.onQualityChanged(qualityLevel);
                           }
                        }
                     }
                  }

               }
            });
         }
      };
      this.qualityTimer.schedule(this.qualityTask, 5000L, qualityTimerPeriod);
   }

   /**
    * Builds the starting member list from the call parameters: the sender first, then each
    * distinct receiver. Every entry starts with IsSilent 1 and state 0 until server data replaces
    * it.
    */
   private void initMembers() {
      FSAVMemberInfo sender = new FSAVMemberInfo();
      String senderIdentifier = this.communicationParam.senderIdentifier;
      sender.setIdentifier(senderIdentifier);
      sender.setUser(this.contacts.getUser(FSAVCommunicationParam.FSAVIdentifierCreator.parseRoomId(senderIdentifier)));
      ConversationMemberResult senderResult = new ConversationMemberResult();
      senderResult.IsSilent = 1;
      senderResult.state = 0;
      senderResult.UserId = sender.getUser().getId();
      sender.setMemberResult(senderResult);
      this.memberInfos.add(sender);

      // The labeled continue skips a receiver whose identifier is already in the list, including
      // one equal to the sender's; ["a", "b", "a"] adds only "a" and "b".
      receivers:
      for(String receiverIdentifier : this.communicationParam.receiverIdentifiers) {
         Iterator memberIterator = this.memberInfos.iterator();

         while(memberIterator.hasNext()) {
            FSAVMemberInfo receiver = (FSAVMemberInfo)memberIterator.next();
            if(receiver.getIdentifier().equals(receiverIdentifier)) {
               continue receivers;
            }
         }

         // Each receiver starts as a copy of the sender entry, then gets its own identifier, user
         // and a fresh ConversationMemberResult, so it does not share the sender's result object.
         FSAVMemberInfo receiver1 = sender.copy();
         receiver1.setIdentifier(receiverIdentifier);
         receiver1.setUser(this.contacts.getUser(FSAVCommunicationParam.FSAVIdentifierCreator.parseRoomId(receiverIdentifier)));
         ConversationMemberResult receiverResult1 = new ConversationMemberResult();
         receiverResult1.IsSilent = 1;
         receiverResult1.state = 0;
         receiverResult1.UserId = receiver1.getUser().getId();
         receiver1.setMemberResult(receiverResult1);
         this.memberInfos.add(receiver1);
      }

      // The FSM is created here, after the members, and StateInitialization registers its
      // transitions. The listener passed in forwards each transition to the first
      // RoomEventListener whose event, from and to names all match.
      this.stateMachine = new FSM("AVCALL");
      StateInitialization.registerTransitions(this.stateMachine, new EventListener() {
         public void onTransitionStart(String event, String stateFrom, String stateTo, Bundle bundle) {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "before event event " + event + "  trigger state change from " + stateFrom + "  to " + stateTo);
            Iterator iterator = AVCallRoomDataImpl.this.roomEventListeners.iterator();

            while(iterator.hasNext()) {
               AVCallRoomDataImpl.RoomEventListener eventListener = (AVCallRoomDataImpl.RoomEventListener)iterator.next();
               if(eventListener.eventName.equals(event) && eventListener.fromState.equals(stateFrom) && eventListener.toState.equals(stateTo)) {
                  eventListener.beforeEvent();
                  break;
               }
            }

         }

         public void onTransitionEnd(String event, String stateFrom, String stateTo, Bundle bundle) {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "after event event " + event + "  trigger state change from " + stateFrom + "  to " + stateTo);
            Iterator iterator = AVCallRoomDataImpl.this.roomEventListeners.iterator();

            while(iterator.hasNext()) {
               AVCallRoomDataImpl.RoomEventListener eventListener = (AVCallRoomDataImpl.RoomEventListener)iterator.next();
               if(eventListener.eventName.equals(event) && eventListener.fromState.equals(stateFrom) && eventListener.toState.equals(stateTo)) {
                  eventListener.afterEvent();
                  break;
               }
            }

         }
      });
   }

   /**
    * Needs the coarse-location permission and otherwise does nothing. The one-shot listener
    * unregisters itself on its first result and posts the city to the statistics helper on the
    * handler thread; a null result leaves the city unset.
    */
   private void requestLocation() {
      if(PermissionExecuter.hasPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION")) {
         final FsLocationListener listener = new FsLocationListener() {
            public void onLocationReceived(final FsLocationResult result, int resultCode) {
               FsMultiLocationManager.getInstance().unRegisterLocationListener(this);
               AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
                  public void run() {
                     if(result != null) {
                        FSAVStatHelper.getInstance().setCity(result.getCity());
                     }

                  }
               });
            }
         };
         // Registration is also posted to timerHandler, so registering and unregistering both run
         // on the handler thread.
         this.timerHandler.post(new Runnable() {
            public void run() {
               FsMultiLocationManager.getInstance().registerLocationListener(listener);
            }
         });
      }
   }

   /**
    * Fills the shared FSAVStatHelper singleton for this call. Callers pass 0 while the room id is
    * unknown (initListeners and the create-failure paths) and the real id once it is known
    * (accept, onReady).
    */
   private void initStatHelper(int roomId) {
      this.statHelper = FSAVStatHelper.getInstance();
      this.statHelper.setRoomType(this.roomType);
      this.statHelper.setRoomId(roomId);
      this.statHelper.setUserIdentifier(FSAVCommunicationParam.FSAVIdentifierCreator.create(CommonUtils.getEnterpriseAccount(), CommonUtils.getEmployeeId()));
      this.statHelper.setSessionId(this.communicationParam.sessionId);
      this.statHelper.setStartNetType(AVCallNetUtil.getNetType(App.getInstance()));
   }

   /**
    * Wires the FSM to the two ways into LOGINING: PHONEANSWER from INCOMMING runs accept, and
    * OUTDAIL from START runs enterRoom. Both act in afterEvent, so the state is already LOGINING
    * when the room calls begin.
    */
   private void initRoomEventListeners() {
      this.roomEventListeners = new ArrayList();
      AVCallRoomDataImpl.RoomEventListener phoneAnswerListener = new AVCallRoomDataImpl.RoomEventListener(FSAVCallEvent.PHONEANSWER.getName(), FSAVCallState.INCOMMING.getName(), FSAVCallState.LOGINING.getName()) {
         void beforeEvent() {
         }

         void afterEvent() {
            AVCallRoomDataImpl.this.accept();
         }
      };
      AVCallRoomDataImpl.RoomEventListener outDailListener = new AVCallRoomDataImpl.RoomEventListener(FSAVCallEvent.OUTDAIL.getName(), FSAVCallState.START.getName(), FSAVCallState.LOGINING.getName()) {
         void beforeEvent() {
         }

         void afterEvent() {
            AVCallRoomDataImpl.this.enterRoom();
         }
      };
      this.roomEventListeners.add(phoneAnswerListener);
      this.roomEventListeners.add(outDailListener);
   }

   @Override
   public void hideVideo() {
      // Like the other view methods below, this is a no-op before joinRoom and after
      // destroyIfEnded, while avCallRoom is null.
      if(this.avCallRoom != null) {
         this.avCallRoom.hideVideo();
      }

   }

   @Override
   public void showVideo() {
      if(this.avCallRoom != null) {
         this.avCallRoom.showVideo();
      }

   }

   @Override
   public boolean destroyIfEnded() {
      boolean isExit = false;
      // Teardown happens only when the FSM allows DESTROY; otherwise nothing changes and false
      // tells the caller the call has not ended yet.
      if(this.stateMachine.canFireEvent(FSAVCallEvent.DESTROY.getName())) {
         AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "avcallroomdataimpl destroy");
         // The room is destroyed and dropped first, so posted runnables and null-checking methods
         // such as getRoomId see no room from here on.
         this.avCallRoom.destroy();
         this.avCallRoom = null;
         FSAVStatHelper.getInstance().setEndNetType(AVCallNetUtil.getNetType(App.getInstance()));
         FSAVStatHelper.getInstance().setCallDuration(System.currentTimeMillis() - this.callStartTime);
         FcpConnectEnvCtrl.getInstance().removeEnvListener(this.fcpEnvListener);
         FcpConnectEnvCtrl.getInstance().setForceOnline(false);
         // Balances the registration made in registerBatteryReceiver during joinRoom.
         this.context.unregisterReceiver(this.batteryReceiver);
         this.stateMachine.postEvent(FSAVCallEvent.DESTROY.getName());
         // After nulling, the delivery sites that test for null skip their callbacks, so listeners
         // hear nothing from this instance after teardown.
         this.roomStateListeners.clear();
         this.roomStateListeners = null;
         this.removeListeners();
         // Timer.cancel ends the Timer's thread and drops queued runs; cancelling the task as well
         // stops a run that the Timer has not started yet.
         if(this.heartBeatTask != null) {
            this.heartBeatTimer.cancel();
            this.heartBeatTask.cancel();
            this.heartBeatTask = null;
         }

         if(this.qualityTask != null) {
            this.qualityTimer.cancel();
            this.qualityTask.cancel();
            this.qualityTask = null;
         }

         // Every registered OnAVMsgNotifyListener resets its event state, the counterpart of the
         // updateMsgEventId calls in refreshMemberList.
         Iterator iterator = SingletonObjectHolder.getInstance().findObjects(OnAVMsgNotifyListener.class).iterator();

         while(iterator.hasNext()) {
            OnAVMsgNotifyListener listener = (OnAVMsgNotifyListener)iterator.next();
            AVLogUtils.logInfo("AVCallRoomDataImpl", "notify the ExampleApp to reset all avcall eventId state");
            listener.resetMsgEvent();
         }

         isExit = true;
      }

      return isExit;
   }

   /**
    * Unregisters the same 13 push listeners that initListeners registered, plus the network, phone
    * and headset observers.
    */
   protected void removeListeners() {
      SingletonObjectHolder.getInstance().removeObject(this.multiQuitListener);
      SingletonObjectHolder.getInstance().removeObject(this.addMemberListener);
      SingletonObjectHolder.getInstance().removeObject(this.selfMuteListener);
      SingletonObjectHolder.getInstance().removeObject(this.selfCancelMuteListener);
      SingletonObjectHolder.getInstance().removeObject(this.selfRemoveMemberListener);
      SingletonObjectHolder.getInstance().removeObject(this.managerMuteListener);
      SingletonObjectHolder.getInstance().removeObject(this.managerCancelMuteListener);
      SingletonObjectHolder.getInstance().removeObject(this.managerRemoveMemberListener);
      SingletonObjectHolder.getInstance().removeObject(this.multiEndListener);
      SingletonObjectHolder.getInstance().removeObject(this.multiConnectListener);
      SingletonObjectHolder.getInstance().removeObject(this.hangUpListener);
      SingletonObjectHolder.getInstance().removeObject(this.avCallCloseListener);
      SingletonObjectHolder.getInstance().removeObject(this.disConnectedOverTimeListener);
      FSNetUtils.getInstance().delObserver(this.netObserver);
      FSPhoneMonitor.getInstance().delObserver(this.phoneObserver);
      FSHeadsetMonitor.getInstance().delObserver(this.headsetObserver);
   }

   /**
    * Opens the create-time statistics event; endCreateTick or an errorTick on the same event name
    * closes it.
    */
   private void startCreateTick() {
      if(this.roomType == RoomType.ROOM_PAIR) {
         StatEvent.ueEvent(new String[] {"AV_double_create"}).startTick();
      } else {
         StatEvent.ueEvent(new String[] {"AV_multi_create"}).startTick();
      }

   }

   private void endCreateTick() {
      if(this.roomType == RoomType.ROOM_PAIR) {
         StatEvent.ueEvent(new String[] {"AV_double_create"}).endTick();
      } else {
         StatEvent.ueEvent(new String[] {"AV_multi_create"}).endTick();
      }

   }

   @Override
   public void startCall() {
      // The FSM runs enterRoom from the OUTDAIL afterEvent hook set up in initRoomEventListeners.
      this.stateMachine.postEvent(FSAVCallEvent.OUTDAIL.getName());
   }

   /**
    * Starts an outgoing call in the room. Room status results go through the first callback and
    * login or failure results through the second; all of them feed the FSM and the listeners.
    */
   final void enterRoom() {
      this.startCreateTick();
      this.avCallRoom.startCall(new FTencentAVSDKCallback.OnRoomStatusCallback() {
         // Reached when the room reports it has been left; a pending close callback from
         // avCallCloseListener learns that the old call is gone.
         public void onRoomError(int errorCode) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "exit room complete : " + errorCode);
            if(AVCallRoomDataImpl.this.avCallCloseCallback != null) {
               AVCallRoomDataImpl.this.avCallCloseCallback.onAVCallCloseSuccess();
            }

         }

         // The login event is posted only if the FSM allows it in the current state; in any other
         // state it is only logged, while the checks and onCallAccepted(SUCCESS) below still run.
         public void onRoomStatus(final int status) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "enter room complete : " + status);
            if(AVCallRoomDataImpl.this.stateMachine.canFireEvent(FSAVCallEvent.CALLLOGINSUCCESS.getName())) {
               AVCallRoomDataImpl.this.stateMachine.postEvent(FSAVCallEvent.CALLLOGINSUCCESS.getName());
            } else {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "can\'t do loginsuccess event, now state = " + AVCallRoomDataImpl.this.stateMachine.getCurrentState());
            }

            // Members may already be marked as answered from earlier data, so the sender may move
            // out of WAITTING at once.
            AVCallRoomDataImpl.this.checkOtherAnswered();
            AVCallRoomDataImpl.this.requestLocation();
            if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
               Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

               while(iterator.hasNext()) {
                  OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                  listener.onCallAccepted(OnRoomStateChangeListener.CallAcceptResultCode.SUCCESS);
               }
            }

         }

         public void onRoomMembersStatus(int evnetId, String[] eventArgs) {
            AVCallRoomDataImpl.this.onRoomEvent(evnetId, eventArgs);
         }
      }, new FSAVCommunicationStatusListener.OnCallStatusExListener() {
         // failCode is the ordinal of a CallAcceptResultCode, so values()[failCode] picks the
         // constant; for example ordinal 0 selects the first declared constant. Listeners get
         // onCallAccepted with the failure before LOGINFAIL changes the state, and onRoomDestroyed
         // after it.
         public void onCallFailed(WebApiFailureType failureType, final int callSource, String errorMsg, int httpStatusCode, int errMessageCode, final int failCode) {
            if(AVCallRoomDataImpl.this.stateMachine.canFireEvent(FSAVCallEvent.LOGINFAIL.getName())) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "failedInfo : " + failCode);
               AVCallRoomDataImpl.this.initStatHelper(0);
               AVCallRoomDataImpl.this.statHelper.recordCreateFail();
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(iterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                     listener.onCallAccepted(OnRoomStateChangeListener.CallAcceptResultCode.values()[failCode]);
                  }
               }

               AVCallRoomDataImpl.this.stateMachine.postEvent(FSAVCallEvent.LOGINFAIL.getName());
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator destroyIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(destroyIterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)destroyIterator.next();
                     listener.onRoomDestroyed();
                  }
               }
            } else {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "can\'t do loginfail event, now state = " + AVCallRoomDataImpl.this.stateMachine.getCurrentState());
            }

            // For statistics, an unavailable network just ends the create tick. Otherwise a
            // connectivity check decides, and only a confirmed connection records an error tick.
            if(NetUtils.isNetworkUnavailable(callSource, failureType.getExceptionText())) {
               AVCallRoomDataImpl.this.endCreateTick();
            } else {
               NetUtils.checkInternetConnection(new NetUtils.IConnectStateCheck() {
                  public void onCheckResult(boolean isConnected) {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "onStateRefreshed  fcp connected = " + isConnected);
                     if(isConnected) {
                        AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "do errorTick");
                        StatEvent.ueEvent(new String[] {AVCallRoomDataImpl.this.roomType == RoomType.ROOM_PAIR?"AV_double_create":"AV_multi_create"}).errorTick(ErrorType.newInstance(callSource, failureType.getExceptionText()));
                     } else {
                        AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "do endTickAV");
                        AVCallRoomDataImpl.this.endCreateTick();
                     }

                  }
               });
            }

         }

         // Same failure path as onCallFailed with failedInfo as the ordinal, except that an error
         // tick with the code's detail text is always recorded, with no connectivity check.
         public void onStatusChanged(int failedInfo) {
            if(AVCallRoomDataImpl.this.stateMachine.canFireEvent(FSAVCallEvent.LOGINFAIL.getName())) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "failedInfo : " + failedInfo);
               AVCallRoomDataImpl.this.initStatHelper(0);
               AVCallRoomDataImpl.this.statHelper.recordCreateFail();
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(iterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                     listener.onCallAccepted(OnRoomStateChangeListener.CallAcceptResultCode.values()[failedInfo]);
                  }
               }

               AVCallRoomDataImpl.this.stateMachine.postEvent(FSAVCallEvent.LOGINFAIL.getName());
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator destroyIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(destroyIterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)destroyIterator.next();
                     listener.onRoomDestroyed();
                  }
               }
            } else {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "can\'t do loginfail event, now state = " + AVCallRoomDataImpl.this.stateMachine.getCurrentState());
            }

            StatEvent.ueEvent(new String[] {AVCallRoomDataImpl.this.roomType == RoomType.ROOM_PAIR?"AV_double_create":"AV_multi_create"}).errorTick(ErrorType.newInstance(ErrTypeEnum.Biz_Error, OnRoomStateChangeListener.CallAcceptResultCode.values()[failedInfo].getDetail(), OnRoomStateChangeListener.CallAcceptResultCode.values()[failedInfo].getDetail()));
         }

         // The create tick ends as soon as the room is ready. Then statistics get the real room
         // id, quality sampling and heartbeats start, and a 60 s no-response timeout is armed:
         // message 100002 for a pair room, 100003 otherwise.
         public void onReady() {
            AVCallRoomDataImpl.this.endCreateTick();
            // A destroyed room arriving at ready does nothing beyond closing the tick.
            if(AVCallRoomDataImpl.this.avCallRoom != null) {
               AVLogUtils.logInfo("AVCallRoomDataImpl", "login SDK success!!!!!");
               AVCallRoomDataImpl.this.initStatHelper(AVCallRoomDataImpl.this.getRoomId());
               AVCallRoomDataImpl.this.startQualityTimer();
               AVCallRoomDataImpl.this.initUploadPeriod();
               if(RoomType.ROOM_PAIR == AVCallRoomDataImpl.this.roomType) {
                  AVCallRoomDataImpl.this.timerHandler.sendEmptyMessageDelayed(100002, 60000L);
               } else {
                  AVCallRoomDataImpl.this.timerHandler.sendEmptyMessageDelayed(100003, 60000L);
               }
            }

         }
      });
   }

   @Override
   public void answer() {
      if(!this.stateMachine.getCurrentState().equals(FSAVCallState.DISCONNECTED.getName())) {
         this.callStartTime = this.phoneAnswerTime = System.currentTimeMillis();
         this.stateMachine.postEvent(FSAVCallEvent.PHONEANSWER.getName());
         this.timerHandler.removeMessages(100000);
         this.timerHandler.sendEmptyMessageDelayed(100001, 60000L);
      }

   }

   private void startAcceptTick() {
      if(this.roomType == RoomType.ROOM_PAIR) {
         StatEvent.ueEvent(new String[] {"AV_double_accept"}).startTick();
      } else {
         StatEvent.ueEvent(new String[] {"AV_multi_accept"}).startTick();
      }

   }

   private void endAcceptTick() {
      if(this.roomType == RoomType.ROOM_PAIR) {
         StatEvent.ueEvent(new String[] {"AV_double_accept"}).endTick();
      } else {
         StatEvent.ueEvent(new String[] {"AV_multi_accept"}).endTick();
      }

   }

   /**
    * Joins the room for an incoming call. The accept tick starts here and ends in the status or
    * failure callbacks, and statistics use the room id from the call parameters because the room's
    * own id may still be 0.
    */
   final void accept() {
      this.startAcceptTick();
      this.initStatHelper(this.communicationParam.roomId);
      this.avCallRoom.acceptCall(new FTencentAVSDKCallback.OnRoomStatusCallback() {
         public void onRoomError(int errorCode) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "exit room complete : " + errorCode);
            if(AVCallRoomDataImpl.this.avCallCloseCallback != null) {
               AVCallRoomDataImpl.this.avCallCloseCallback.onAVCallCloseSuccess();
            }

         }

         public void onRoomStatus(final int status) {
            AVCallRoomDataImpl.this.endAcceptTick();
            // Heartbeats start only when the FSM accepts PHONEANSWERSUCCESS, so a late success in
            // another state does not start them.
            if(AVCallRoomDataImpl.this.stateMachine.canFireEvent(FSAVCallEvent.PHONEANSWERSUCCESS.getName())) {
               AVCallRoomDataImpl.this.stateMachine.postEvent(FSAVCallEvent.PHONEANSWERSUCCESS.getName());
               AVCallRoomDataImpl.this.initUploadPeriod();
            } else {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "can\'t do phonesuccess event, now state = " + AVCallRoomDataImpl.this.stateMachine.getCurrentState());
            }

            // The first test reduces to "the state is not WAITTING". In WAITTING nothing more
            // happens; in DISCONNECTED or END the room is left without pausing; in any other state
            // the call is set up as connected.
            if(AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName()) || !AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())) {
               if(!AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.DISCONNECTED.getName()) && !AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.END.getName())) {
                  AVCallRoomDataImpl.this.startQualityTimer();
                  AVCallRoomDataImpl.this.statHelper.setAcceptDuration(System.currentTimeMillis() - AVCallRoomDataImpl.this.phoneAnswerTime);
                  AVCallRoomDataImpl.this.requestLocation();
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "enter room complete : " + status);
                  // Reports this member as CONNECTED with reason 1 before telling listeners the
                  // call was accepted.
                  AVCallRoomDataImpl.this.uploadParticipantStatus(FSAVParticipantStatus.CONNECTED, 1);
                  if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                     Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                     while(iterator.hasNext()) {
                        OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                        listener.onCallAccepted(OnRoomStateChangeListener.CallAcceptResultCode.SUCCESS);
                     }
                  }

                  // Success cancels the accept timeout armed in answer.
                  AVCallRoomDataImpl.this.timerHandler.removeMessages(100001);
               } else if(AVCallRoomDataImpl.this.avCallRoom != null) {
                  AVCallRoomDataImpl.this.avCallRoom.leaveRoom(false);
               }
            }

         }

         public void onRoomMembersStatus(int evnetId, String[] eventArgs) {
            AVCallRoomDataImpl.this.onRoomEvent(evnetId, eventArgs);
         }
      }, new FSAVCommunicationStatusListener.OnAcceptStatusExListener() {
         // Failure while accepting. Under LOGINFAIL, listeners get the mapped
         // CallAcceptResultCode, then the call hangs up with a reason chosen from failCode, then
         // onRoomDestroyed follows.
         public void onAcceptFailed(WebApiFailureType failureType, final int callSource, String errorMsg, int httpStatusCode, int errMessageCode, final int failCode) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "incommingAccept failed  error: " + errorMsg);
            if(AVCallRoomDataImpl.this.stateMachine.canFireEvent(FSAVCallEvent.LOGINFAIL.getName())) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "failedInfo : " + failCode);
               AVCallRoomDataImpl.this.statHelper.recordAcceptFail();
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(iterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                     listener.onCallAccepted(OnRoomStateChangeListener.CallAcceptResultCode.values()[failCode]);
                  }
               }

               // Reason selection: START_SDK_FAIL or LOGIN_SDK_FAIL give 7; ROOM_INVALID,
               // GET_LOGIN_INFO_FAIL or INCOMPATIBLE_VERSION give 8; any other code gives 5.
               if(failCode != OnRoomStateChangeListener.CallAcceptResultCode.START_SDK_FAIL.ordinal() && failCode != OnRoomStateChangeListener.CallAcceptResultCode.LOGIN_SDK_FAIL.ordinal()) {
                  if(failCode != OnRoomStateChangeListener.CallAcceptResultCode.ROOM_INVALID.ordinal() && failCode != OnRoomStateChangeListener.CallAcceptResultCode.GET_LOGIN_INFO_FAIL.ordinal() && failCode != OnRoomStateChangeListener.CallAcceptResultCode.INCOMPATIBLE_VERSION.ordinal() && failCode != OnRoomStateChangeListener.CallAcceptResultCode.ROOM_INVALID.ordinal()) {
                     AVCallRoomDataImpl.this.hangUpWithReason(5);
                  } else {
                     AVCallRoomDataImpl.this.hangUpWithReason(8);
                  }
               } else {
                  AVCallRoomDataImpl.this.hangUpWithReason(7);
               }

               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator destroyIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(destroyIterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)destroyIterator.next();
                     listener.onRoomDestroyed();
                  }
               }
            } else {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "can\'t do loginfail event, now state = " + AVCallRoomDataImpl.this.stateMachine.getCurrentState());
            }

            // For statistics, an unavailable network only ends the accept tick; otherwise a
            // connectivity check decides, and only a confirmed connection records an error tick.
            if(NetUtils.isNetworkUnavailable(callSource, failureType.getExceptionText())) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "NetworkNoSpeed = true");
               AVCallRoomDataImpl.this.endAcceptTick();
            } else {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "NetworkNoSpeed = false");
               NetUtils.checkInternetConnection(new NetUtils.IConnectStateCheck() {
                  public void onCheckResult(boolean isConnected) {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "onStateRefreshed  fcp connected = " + isConnected);
                     if(isConnected) {
                        AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "do errorTick");
                        StatEvent.ueEvent(new String[] {AVCallRoomDataImpl.this.roomType == RoomType.ROOM_PAIR?"AV_double_accept":"AV_multi_accept"}).errorTick(ErrorType.newInstance(callSource, failureType.getExceptionText()));
                     } else {
                        AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "do endTickAV");
                        AVCallRoomDataImpl.this.endAcceptTick();
                     }

                  }
               });
            }

         }

         // Same handling as onAcceptFailed with failedInfo as the ordinal, followed by an
         // unconditional error tick with the code's detail text.
         public void onStatusChanged(int failedInfo) {
            if(AVCallRoomDataImpl.this.stateMachine.canFireEvent(FSAVCallEvent.LOGINFAIL.getName())) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "failedInfo : " + failedInfo);
               AVCallRoomDataImpl.this.statHelper.recordAcceptFail();
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(iterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                     listener.onCallAccepted(OnRoomStateChangeListener.CallAcceptResultCode.values()[failedInfo]);
                  }
               }

               if(failedInfo != OnRoomStateChangeListener.CallAcceptResultCode.START_SDK_FAIL.ordinal() && failedInfo != OnRoomStateChangeListener.CallAcceptResultCode.LOGIN_SDK_FAIL.ordinal()) {
                  if(failedInfo != OnRoomStateChangeListener.CallAcceptResultCode.ROOM_INVALID.ordinal() && failedInfo != OnRoomStateChangeListener.CallAcceptResultCode.GET_LOGIN_INFO_FAIL.ordinal() && failedInfo != OnRoomStateChangeListener.CallAcceptResultCode.INCOMPATIBLE_VERSION.ordinal() && failedInfo != OnRoomStateChangeListener.CallAcceptResultCode.ROOM_INVALID.ordinal()) {
                     AVCallRoomDataImpl.this.hangUpWithReason(5);
                  } else {
                     AVCallRoomDataImpl.this.hangUpWithReason(8);
                  }
               } else {
                  AVCallRoomDataImpl.this.hangUpWithReason(7);
               }

               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator destroyIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(destroyIterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)destroyIterator.next();
                     listener.onRoomDestroyed();
                  }
               }
            } else {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "can\'t do loginfail event, now state = " + AVCallRoomDataImpl.this.stateMachine.getCurrentState());
            }

            StatEvent.ueEvent(new String[] {AVCallRoomDataImpl.this.roomType == RoomType.ROOM_PAIR?"AV_double_accept":"AV_multi_accept"}).errorTick(ErrorType.newInstance(ErrTypeEnum.Biz_Error, OnRoomStateChangeListener.CallAcceptResultCode.values()[failedInfo].getDetail(), OnRoomStateChangeListener.CallAcceptResultCode.values()[failedInfo].getDetail()));
         }

         // Unlike enterRoom's onReady, this starts no timers: for an answered call, heartbeats and
         // quality sampling start from onRoomStatus.
         public void onReady() {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "login SDK success!!!!!");
         }
      });
   }

   /**
    * Counts members other than the current user whose state is 1. With at least one, and only for
    * the sender while still WAITTING, it posts ANOTHERANSWERLESS60.
    */
   private void checkOtherAnswered() {
      int acceptNum = 0;
      Iterator memberIterator = this.memberInfos.iterator();

      while(memberIterator.hasNext()) {
         FSAVMemberInfo member = (FSAVMemberInfo)memberIterator.next();
         if(member.getMemberResult().state == 1 && member.getUser().getId() != CommonUtils.getEmployeeId()) {
            ++acceptNum;
         }
      }

      if(acceptNum >= 1 && this.isSender && this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())) {
         this.stateMachine.postEvent(FSAVCallEvent.ANOTHERANSWERLESS60.getName());
      }

   }

   /**
    * Handles room member events. Ids 1 and 2 are only logged, 3 sets camera and handsfree on for
    * the listed identifiers, 4 sets camera off, and all four then notify listeners; ids 5 and 6
    * return silently and any other id is logged and dropped.
    */
   protected void onRoomEvent(int evnetId, String[] eventArgs) {
      StringBuilder sb = new StringBuilder();

      // The arguments are joined with no separator, for the log line only.
      for(String arg : eventArgs) {
         sb.append(arg);
      }

      String eventName;
      switch(evnetId) {
      case 1:
         eventName = "ENTER_ROOM";
         if(!TextUtils.isEmpty(eventName)) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "tencent event : " + eventName + "  " + sb);
         }
         break;
      case 2:
         eventName = "LEAVE_ROOM";
         if(!TextUtils.isEmpty(eventName)) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "tencent event : " + eventName + "  " + sb);
         }
         break;
      case 3:
         eventName = "HAS_CAMERA_VIDEO";
         if(!TextUtils.isEmpty(eventName)) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "tencent event : " + eventName + "  " + sb);
         }
         break;
      case 4:
         eventName = "NO_CAMERA_VIDEO";
         if(!TextUtils.isEmpty(eventName)) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "tencent event : " + eventName + "  " + sb);
         }
         break;
      default:
         break;
      }

      if(evnetId != 1 && evnetId != 2) {
         if(evnetId == 3) {
            AVLogUtils.logWithCallInfo("dev", "has video");

            // For event 3 the arguments are member identifiers; each one updates at most the first
            // matching entry, and unknown identifiers are skipped.
            for(String identifier : eventArgs) {
               Iterator memberIterator = this.memberInfos.iterator();

               while(memberIterator.hasNext()) {
                  FSAVMemberInfo memberInfo = (FSAVMemberInfo)memberIterator.next();
                  if(memberInfo.getIdentifier().equals(identifier)) {
                     memberInfo.setCameraEnabled(true);
                     memberInfo.setHandfreeEnabled(true);
                     break;
                  }
               }
            }
         } else {
            if(evnetId != 4) {
               if(evnetId != 5 && evnetId != 6) {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "unknown type : " + evnetId);
               }

               return;
            }

            for(String identifier : eventArgs) {
               Iterator memberIterator = this.memberInfos.iterator();

               while(memberIterator.hasNext()) {
                  FSAVMemberInfo member = (FSAVMemberInfo)memberIterator.next();
                  if(member.getIdentifier().equals(identifier)) {
                     member.setCameraEnabled(false);
                     break;
                  }
               }
            }
         }
      }

      this.notifyMembersChanged();
   }

   /**
    * Counts every member in state 1, the current user included, and keeps the largest count seen.
    */
   private void updateMaxOnlineCount() {
      int onLineMemberCount = 0;
      Iterator memberIterator = this.memberInfos.iterator();

      while(memberIterator.hasNext()) {
         FSAVMemberInfo memberInfo = (FSAVMemberInfo)memberIterator.next();
         if(memberInfo.getMemberResult().state == 1) {
            ++onLineMemberCount;
         }
      }

      if(onLineMemberCount > this.maxOnlineCount) {
         this.maxOnlineCount = onLineMemberCount;
      }

   }

   /**
    * Opens the hang-up statistics event that hangUp closes on every path that passes the hasHungUp
    * guard.
    */
   private void startHangUpTick() {
      if(this.roomType == RoomType.ROOM_PAIR) {
         StatEvent.ueEvent(new String[] {"AV_double_hang_up"}).startTick();
      } else {
         StatEvent.ueEvent(new String[] {"AV_multi_hang_up"}).startTick();
      }

   }

   private void endHangUpTick() {
      if(this.roomType == RoomType.ROOM_PAIR) {
         StatEvent.ueEvent(new String[] {"AV_double_hang_up"}).endTick();
      } else {
         StatEvent.ueEvent(new String[] {"AV_multi_hang_up"}).endTick();
      }

   }

   @Override
   public void hangUp() {
      this.hangUpReason = 1;
      this.hangUp(false);
   }

   /**
    * Stores the reason before hangUp(false) reads it for the upload; the pause flag is always
    * false on this path.
    */
   private void hangUpWithReason(int reason) {
      this.hangUpReason = reason;
      this.hangUp(false);
   }

   /**
    * Runs once per call. Its branches: outside WAITTING and CONNECTED, pre-connect states are
    * rejected or failed and the status goes up as CANCEL, HANG_UP or REFUSE; in WAITTING the
    * sender cancels; in CONNECTED the call is hung up. pause goes straight to leaveRoom.
    */
   public void hangUp(boolean pause) {
      if(this.hasHungUp) {
         AVLogUtils.logDebug("AVCallRoomDataImpl", "the avcall has been hanged up");
      } else {
         this.startHangUpTick();
         // The flag is set before any early return, so even the path that returns below blocks
         // every later hang-up attempt.
         this.hasHungUp = true;
         if(this.avCallRoom != null) {
            // The room is left before the FSM moves, and even when the FSM later refuses the
            // event.
            this.avCallRoom.leaveRoom(pause);
         }

         if(!this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName()) && !this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName())) {
            if(!this.stateMachine.getCurrentState().equals(FSAVCallState.DISCONNECTED.getName())) {
               if(this.stateMachine.getCurrentState().equals(FSAVCallState.INCOMMING.getName())) {
                  this.stateMachine.postEvent(FSAVCallEvent.REJECTCALL.getName());
               } else {
                  // A state that can neither reject nor fail login ends the tick and returns: no
                  // status upload and no onRoomDestroyed.
                  if(!this.stateMachine.canFireEvent(FSAVCallEvent.LOGINFAIL.getName())) {
                     this.endHangUpTick();
                     return;
                  }

                  this.stateMachine.postEvent(FSAVCallEvent.LOGINFAIL.getName());
               }
            }

            // Trace for a sender in a multi room still logging in: with flags 1 the upload is
            // CANCEL, otherwise HANG_UP. A pair-room sender always uploads CANCEL, and a receiver
            // uploads REFUSE.
            if(this.isSender) {
               if(this.roomType == RoomType.ROOM_MULTI) {
                  if(this.communicationParam.flags == 1) {
                     this.uploadParticipantStatus(FSAVParticipantStatus.CANCEL, this.hangUpReason);
                  } else {
                     this.uploadParticipantStatus(FSAVParticipantStatus.HANG_UP, this.hangUpReason);
                  }
               } else {
                  this.uploadParticipantStatus(FSAVParticipantStatus.CANCEL, this.hangUpReason);
               }
            } else {
               this.uploadParticipantStatus(FSAVParticipantStatus.REFUSE, this.hangUpReason);
            }
         } else if(this.isSender) {
            // The sender in WAITTING has no one answering yet, so the call is recorded as
            // cancelled; once CONNECTED it is a normal hang-up.
            if(this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())) {
               this.stateMachine.postEvent(FSAVCallEvent.PHONEANSWERFAIL.getName());
               this.uploadParticipantStatus(FSAVParticipantStatus.CANCEL, this.hangUpReason);
            } else {
               this.stateMachine.postEvent(FSAVCallEvent.HANGUP.getName());
               this.uploadParticipantStatus(FSAVParticipantStatus.HANG_UP, this.hangUpReason);
            }
         } else {
            // For the receiver the upload is sent before HANGUP moves the FSM.
            this.uploadParticipantStatus(FSAVParticipantStatus.HANG_UP, this.hangUpReason);
            this.stateMachine.postEvent(FSAVCallEvent.HANGUP.getName());
         }

         if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
            Iterator iterator = this.roomStateListeners.iterator();

            while(iterator.hasNext()) {
               OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
               listener.onRoomDestroyed();
            }
         }

         this.endHangUpTick();
      }

   }

   /**
    * Sends this user's participant status to the multi or double conversation endpoint; success
    * and failure are only logged. Without a room it does nothing, and a room id of 0 is logged but
    * still sent.
    */
   private void uploadParticipantStatus(final FSAVParticipantStatus status, int reason) {
      if(this.avCallRoom != null) {
         int roomId = this.getRoomId();
         if(roomId == 0) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "updateAVConversationState roomID==0 ,ERROR!!!!!!!!!!!!!");
         }

         // After a manager removal, removeSelfByManager has already asked the server to remove
         // this user, so a HANG_UP upload is skipped.
         if(status == FSAVParticipantStatus.HANG_UP && this.removedByManager) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "remove by manager and it is not necessary to send update request");
         } else {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "updateAVConversationState : state " + status.toString());
            if(RoomType.isMulti(this.roomType)) {
               UpdateMultiAVConversationUtil.updateMultiAVConversation(roomId, this.communicationParam.sessionId, status, reason, FSDeviceID.getDeviceID(this.context), new UpdateMultiAVConversationUtil.OnUpdateMultiAVConversationCallback() {
                  public void onSuccess() {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "upload multi state success " + status.toString());
                  }

                  public void onFailure() {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "upload multi state fail " + status.toString());
                  }
               });
            } else {
               UpdateDoubleAVConversationUtil.updateDoubleAVConversation(roomId, this.communicationParam.sessionId, status, reason, FSDeviceID.getDeviceID(this.context), new UpdateDoubleAVConversationUtil.OnUpdateDoubleAVConversationCallback() {
                  public void onSuccess() {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "upload double state success " + status.toString());
                  }

                  public void onFailure() {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "upload double state fail " + status.toString());
                  }
               });
            }
         }
      }

   }

   @Override
   public void addMembers(List<Integer> userIds) {
      if(userIds == null || userIds.isEmpty()) {
         AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "User add no user!");
      }

      // A pending multi no-response timeout is restarted at a full 60 s, so inviting extends the
      // wait; with no pending timeout none is armed.
      if(this.timerHandler.hasMessages(100003)) {
         this.timerHandler.removeMessages(100003);
         this.timerHandler.sendEmptyMessageDelayed(100003, 60000L);
      }

      final ArrayList identifiers = new ArrayList();
      List users = this.contacts.getUserByIds(userIds);
      int size = users.size();

      for(int i = 0; i < size; ++i) {
         identifiers.add(FSAVCommunicationParam.FSAVIdentifierCreator.create(CommonUtils.getEnterpriseAccount(), ((User)users.get(i)).getId()));
      }

      this.avCallRoom.addMembers(identifiers, new FSAVCommunicationStatusListener.OnAddMembersListener() {
         public void onAddMembersProgress(int progress) {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "add member success");
            FSAVMemberInfo member = null;

            // Each prepared member is appended at the end of the body; members already in the
            // call are passed. Every member after the first added starts as a copy of the previous
            // one.
            for(Iterator iterator = identifiers.iterator(); iterator.hasNext(); ) {
               String identifier = (String)iterator.next();
               // getMemberByUserId matches identifier strings, so a user already in the list, for
               // example the sender, is not added twice.
               if(AVCallRoomDataImpl.this.getMemberByUserId(identifier) != null) {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "member has already exist, so pass it");
                  continue;
               }

               if(member == null) {
                  member = new FSAVMemberInfo();
               } else {
                  member = member.copy();
               }

               member.setIdentifier(identifier);
               member.setUser(AVCallRoomDataImpl.this.contacts.getUser(FSAVCommunicationParam.FSAVIdentifierCreator.parseRoomId(identifier)));
               ConversationMemberResult result = new ConversationMemberResult();
               result.IsSilent = 1;
               result.state = 0;
               result.UserId = member.getUser().getId();
               member.setMemberResult(result);
               AVCallRoomDataImpl.this.memberInfos.add(member);
            }

            // Listeners see the new local entries first; refreshMemberList then replaces them with
            // the server's view when the server answers.
            AVCallRoomDataImpl.this.notifyMembersChanged();
            AVCallRoomDataImpl.this.refreshMemberList();
         }

         // This callback is treated as the failure case: it shows a failure toast and logs, and
         // the member list is left unchanged.
         public void onAddMembersDone() {
            ToastUtils.show("添加成员失败，请重试");
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "add member fail!!!");
         }
      });
   }

   @Override
   public void attachVideoView(ViewGroup pContainer, int videoSizeType) {
      if(this.avCallRoom != null) {
         this.avCallRoom.attachVideoView(pContainer, videoSizeType);
      }

   }

   @Override
   public void updateVideoView(FSAVVideoViewParam videoViewParam) {
      if(this.avCallRoom != null) {
         this.avCallRoom.updateVideoView(videoViewParam);
      }

   }

   @Override
   public void closeVideoView(String userId) {
      if(this.avCallRoom != null) {
         this.avCallRoom.closeOneVideoView(userId);
      }

   }

   @Override
   public void updateVideoViews(List<FSAVVideoViewParam> videoViews) {
      if(this.avCallRoom != null) {
         this.avCallRoom.setVideoViews(videoViews);
      }

   }

   @Override
   public void closeVideoViews(List<String> identifiers) {
      if(this.avCallRoom != null) {
         this.avCallRoom.closeMultiVideoView(identifiers);
      }

   }

   /**
    * Forwards clicks on member video views to every room-state listener; nothing happens when no
    * room exists.
    */
   @Override
   public void listenForMemberVideoClicks() {
      if(this.avCallRoom != null) {
         this.avCallRoom.setOnMemberVideoViewClickListener(new FSAVCommunicationStatusListener.OnMemberVideoViewClickListener() {
            public void onMemberVideoViewClick(String userId, boolean isHost) {
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(iterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                     listener.onMemberVideoViewClicked(userId, isHost);
                  }
               }

            }
         });
      }

   }

   /**
    * Fetches the server member list. When the list is non-empty, its currentEventId goes to every
    * OnAVMsgNotifyListener, and the list is then deduplicated, merged and sorted, with the compere
    * recomputed, before onMemberListFetched(true) is sent. An empty list triggers no callback, and a
    * failed request sends onMemberListFetched(false).
    */
   @Override
   public void refreshMemberList() {
      if(this.avCallRoom != null) {
         this.avCallRoom.getConversationManageList(this.getRoomId(), new GetConversationManageListUtil.GetConversationManageListResultCallback() {
            public void onSuccess(ConversationManageListResult result) {
               AVLogUtils.logInfo("AVCallRoomDataImpl", "get conversation members success");
               if(result.ConversationManageList != null && result.ConversationManageList.size() > 0) {
                  Iterator notifyIterator = SingletonObjectHolder.getInstance().findObjects(OnAVMsgNotifyListener.class).iterator();

                  while(notifyIterator.hasNext()) {
                     OnAVMsgNotifyListener listener = (OnAVMsgNotifyListener)notifyIterator.next();
                     // The event id goes out before the merge, and destroyIfEnded later tells the
                     // same listeners to reset it.
                     listener.updateMsgEventId(result.currentEventId);
                  }

                  // Deduplication must come first: mergeBackEndData drops only one server entry
                  // per local member, so a leftover duplicate would be added as a new member.
                  AVCallRoomDataImpl.this.removeRepeatMembers(result.ConversationManageList);
                  AVCallRoomDataImpl.this.mergeBackEndData(result.ConversationManageList);
                  AVCallRoomDataImpl.this.checkCompere();
                  AVCallRoomDataImpl.this.sortMembers();
                  if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                     Iterator listenerIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                     while(listenerIterator.hasNext()) {
                        OnRoomStateChangeListener listener1 = (OnRoomStateChangeListener)listenerIterator.next();
                        listener1.onMemberListFetched(true);
                     }
                  }
               }

            }

            public void onFailed() {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "获取状态信息错误");
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(iterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                     listener.onMemberListFetched(false);
                  }
               }

            }
         });
      }

   }

   /**
    * Makes the local list match the server list by UserId and returns whether anything changed. It
    * works on a shallow clone, removing server entries as local members claim them; unclaimed
    * local members are deleted and unclaimed server entries become new members.
    */
   protected boolean mergeBackEndData(ArrayList<ConversationMemberResult> backEndResult) {
      boolean isChanged = false;
      AVLogUtils.logInfo("AVCallRoomDataImpl", "mergeBackEndData");
      ArrayList backEndResultClone = (ArrayList)backEndResult.clone();
      ArrayList removeList = new ArrayList();
      Iterator memberIterator = this.memberInfos.iterator();

      while(memberIterator.hasNext()) {
         boolean isRemove = true;
         FSAVMemberInfo memberInfo = (FSAVMemberInfo)memberIterator.next();
         ConversationMemberResult membertoBeRemoved = null;
         Iterator resultIterator = backEndResultClone.iterator();

         // The inner loop does not stop at a match, so with duplicate UserIds the last matching
         // server entry is the one applied and the one claimed.
         while(resultIterator.hasNext()) {
            ConversationMemberResult memberResult = (ConversationMemberResult)resultIterator.next();
            if(memberResult.UserId == memberInfo.getMemberResult().UserId) {
               isRemove = false;
               // Any difference reported by the result's equals marks the list as changed, even
               // when the current user's entry keeps some local fields below.
               if(!memberResult.equals(memberInfo.getMemberResult())) {
                  isChanged = true;
               }

               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "backenddata : " + memberResult.toString() + "  \n  memberInfo : " + memberInfo.getMemberResult().toString());
               // Other users take the server result wholesale. The current user takes it only
               // while the local entry's ConversationId is still 0, keeping the local state; after
               // that only IsCompere is copied, so local mute and state stay authoritative.
               if(memberResult.UserId != CommonUtils.getEmployeeId()) {
                  memberInfo.setMemberResult(memberResult);
               } else if(memberInfo.getMemberResult().ConversationId == 0L) {
                  // keep the local call state of the current user
                  int previousState = memberInfo.getMemberResult().state;
                  memberInfo.setMemberResult(memberResult);
                  memberInfo.getMemberResult().state = previousState;
               } else {
                  memberInfo.getMemberResult().IsCompere = memberResult.IsCompere;
               }

               membertoBeRemoved = memberResult;
            }
         }

         // A local member with no server entry, for example [A, B] against server [A], is removed,
         // giving [A]; a server-only entry C with [A] local gives [A, C].
         if(isRemove) {
            removeList.add(memberInfo);
         } else {
            backEndResultClone.remove(membertoBeRemoved);
         }
      }

      Iterator removeIterator = removeList.iterator();

      while(removeIterator.hasNext()) {
         FSAVMemberInfo removedMember = (FSAVMemberInfo)removeIterator.next();
         this.memberInfos.remove(removedMember);
         isChanged = true;
      }

      Iterator addIterator = backEndResultClone.iterator();

      while(addIterator.hasNext()) {
         ConversationMemberResult newResult = (ConversationMemberResult)addIterator.next();
         FSAVMemberInfo newMember = new FSAVMemberInfo();
         newMember.setMemberResult(newResult);
         // New members get their User from contacts and an identifier rebuilt from the enterprise
         // account and UserId, the same way addMembers builds identifiers.
         newMember.setUser(this.contacts.getUser(newResult.UserId));
         newMember.setIdentifier(FSAVCommunicationParam.FSAVIdentifierCreator.create(CommonUtils.getEnterpriseAccount(), newResult.UserId));
         this.memberInfos.add(newMember);
         isChanged = true;
      }

      // After every merge, a sender still in WAITTING checks whether the merged data shows someone
      // has answered.
      this.handleFirstAnswer();
      return isChanged;
   }

   /**
    * First-answer handling for the sender while WAITTING. At least one other member in state 1
    * marks this call as answered, restarts the call clock, marks the sender as state 1, uploads
    * CONNECTED with reason 11, notifies onConnected, moves the FSM and cancels the no-response
    * timeout.
    */
   private void handleFirstAnswer() {
      if(this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())) {
         int acceptCount = 0;
         Iterator memberIterator = this.memberInfos.iterator();

         while(memberIterator.hasNext()) {
            FSAVMemberInfo member = (FSAVMemberInfo)memberIterator.next();
            if(member.getMemberResult().state == 1 && member.getUser().getId() != CommonUtils.getEmployeeId()) {
               ++acceptCount;
            }
         }

         if(acceptCount >= 1 && !this.anotherAnswered && this.isSender) {
            this.anotherAnswered = true;
            this.callStartTime = System.currentTimeMillis();
            // The sender's own entry must exist here; marking it state 1 makes
            // hasMultipleConnected count the sender once the other party is in.
            this.getMember(CommonUtils.getEmployeeId()).getMemberResult().state = 1;
            this.uploadParticipantStatus(FSAVParticipantStatus.CONNECTED, 11);
            if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
               Iterator listenerIterator = this.roomStateListeners.iterator();

               while(listenerIterator.hasNext()) {
                  OnRoomStateChangeListener listener = (OnRoomStateChangeListener)listenerIterator.next();
                  listener.onConnected();
               }
            }

            if(this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())) {
               this.stateMachine.postEvent(FSAVCallEvent.ANOTHERANSWERLESS60.getName());
            }

            // Cancels the 60 s timeout armed in enterRoom's onReady, 100002 for a pair room and
            // 100003 otherwise.
            if(RoomType.ROOM_PAIR == this.roomType) {
               this.timerHandler.removeMessages(100002);
            } else {
               this.timerHandler.removeMessages(100003);
            }

            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "remove no RESPONSE MESSAGE!!!");
         }
      }

   }

   /**
    * Keeps one entry per UserId, the last: [A, B, B'] becomes [A, B']. It runs before
    * mergeBackEndData, whose matching loop keeps only the last server entry per member.
    */
   private void removeRepeatMembers(List<ConversationMemberResult> backEndResult) {
      AVLogUtils.logInfo("AVCallRoomDataImpl", "removeRepeatMember");
      ArrayList repeatMemberResult = new ArrayList();
      Iterator resultIterator = backEndResult.iterator();

      while(resultIterator.hasNext()) {
         ConversationMemberResult memberResult = (ConversationMemberResult)resultIterator.next();
         Iterator otherIterator = backEndResult.iterator();

         while(otherIterator.hasNext()) {
            ConversationMemberResult otherResult = (ConversationMemberResult)otherIterator.next();
            // An entry is marked only when its partner is not already marked, so the last of each
            // group survives. Trace [B1, B2, B3]: B1 meets B2 and is marked; B2 skips B1, meets B3
            // and is marked; B3 meets only marked entries and stays.
            if(memberResult != otherResult && memberResult.UserId == otherResult.UserId && !repeatMemberResult.contains(otherResult)) {
               repeatMemberResult.add(memberResult);
               break;
            }
         }
      }

      Iterator repeatIterator = repeatMemberResult.iterator();

      while(repeatIterator.hasNext()) {
         ConversationMemberResult repeatResult = (ConversationMemberResult)repeatIterator.next();
         backEndResult.remove(repeatResult);
      }

   }

   @Override
   public ArrayList<FSAVMemberInfo> getMemberList() {
      return this.memberInfos;
   }

   @Override
   public void addRoomStateListener(OnRoomStateChangeListener roomStateChangeListener) {
      AVLogUtils.logInfo("AVCallRoomDataImpl", "addRoomDataCallback " + roomStateChangeListener);
      this.roomStateListeners.add(roomStateChangeListener);
   }

   @Override
   public void removeRoomStateListener(OnRoomStateChangeListener roomStateChangeListener) {
      AVLogUtils.logInfo("AVCallRoomDataImpl", "removeRoomDataCallback " + roomStateChangeListener);
      if(this.roomStateListeners != null && this.roomStateListeners.contains(roomStateChangeListener)) {
         this.roomStateListeners.remove(roomStateChangeListener);
      }

   }

   /**
    * Schedules heartbeats with no initial delay. Each Timer run only posts to timerHandler, so the
    * state read, the FCP check and the send all happen on the handler thread.
    */
   private void startHeartBeat() {
      if(this.avCallRoom != null) {
         this.heartBeatTask = new TimerTask() {
            public void run() {
               AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
                  public void run() {
                     // Heartbeats go out only while the state is CONNECTED or WAITTING. In other
                     // states a tick does nothing, but the timer keeps running until destroyIfEnded
                     // cancels it. FCP authorization is re-read on every tick, so the transport
                     // can switch between socket and HTTP from one tick to the next.
                     if(AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName()) || AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())) {
                        FcpClient client = FcpConnectEnvCtrl.getInstance().getPrimarySocketClient();
                        AVCallRoomDataImpl.this.fcpAuthorized = client != null && client.getBussinessStatus() == FcpClient.BussinessStatus.Authorized;
                        if(AVCallRoomDataImpl.this.fcpAuthorized) {
                           AVCallRoomDataImpl.this.sendFcpHeartBeat();
                        } else {
                           AVCallRoomDataImpl.this.sendHttpHeartBeat();
                        }
                     }

                  }
               });
            }
         };
         // Timer.schedule throws IllegalArgumentException for a non-positive period, so 0 or
         // negative values, which a zero configured time span gives, become 30000000 ms instead.
         if(this.heartBeatPeriod <= 0 || this.heartBeatPeriod > 1073741823) {
            this.heartBeatPeriod = 30000000;
         }

         this.heartBeatTimer.schedule(this.heartBeatTask, 0L, this.heartBeatPeriod);
      }

   }

   /**
    * HTTP heartbeat. It reports member state 0 while WAITTING and 1 otherwise, plus this user's
    * IsSilent; the reply may carry silence and removal notices and a member list that is merged
    * like the FCP one.
    */
   private void sendHttpHeartBeat() {
      String clientVersion = "V" + App.versionName;
      // getRoomId() yields the room id: from the room, or from communicationParam while the
      // room still reports 0.
      int conversationId = this.getRoomId();
      // The room type goes out as its enum ordinal, so the order of RoomType constants is part of
      // the request.
      int conversationType = this.roomType.ordinal();
      int memberState = this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())?0:1;
      int silentStatus = this.getMember(CommonUtils.getEmployeeId()).getMemberResult().IsSilent;
      SendBeatHeartInfoUtils.sendHeartBeat(clientVersion, memberState, conversationId, this.communicationParam.sessionId, conversationType, silentStatus, new SendBeatHeartInfoUtils.SendBeatHeartInfoCallback() {
         public void onSuccess(final HeartBeatInfoResult result) {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "HTTP sendBeatHeartInfo success!");
            // Any HTTP success resets the failure count, including after a failed FCP attempt in
            // the same tick, so that tick counts as recovered.
            AVCallRoomDataImpl.this.heartBeatFailCount = 0;
            if(result.ConversationManageList != null && result.ConversationManageList.size() > 0) {
               // The notice becomes 1 only when it equals 1; any other non-zero value becomes 0.
               // notifySilentChanged shows the toast only when the local IsSilent already matches.
               if(result.silentStatusNotice != 0) {
                  AVCallRoomDataImpl.this.notifySilentChanged(result.silentStatusNotice != 1?0:1);
               }

               // A removed user's call ends here; the list without this user is not merged.
               if(result.memberRemovedNotice != 0) {
                  AVCallRoomDataImpl.this.removeSelfByManager();
                  return;
               }

               boolean isChanged = AVCallRoomDataImpl.this.mergeBackEndData(result.ConversationManageList);
               AVCallRoomDataImpl.this.checkCompere();
               AVCallRoomDataImpl.this.sortMembers();
               // Listeners hear onMembersUpdated only when the merge reported a change, unlike the
               // FCP path, whose notification also depends on the merge result.
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0 && isChanged) {
                  Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(iterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                     listener.onMembersUpdated();
                  }
               }
            }

         }

         // A "member not in conversation" code hangs up with reason 4 at once; the failure still
         // counts below, though hasHungUp stops a second hang-up.
         public void onError(int errorCode) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "HTTP AVCall multi upload fail ! fail times : " + AVCallRoomDataImpl.this.heartBeatFailCount);
            if(errorCode == AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR.getErrorCode()) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "HTTP conversation not exist, so exit this room");
               AVCallRoomDataImpl.this.hangUpWithReason(4);
            }

            ++AVCallRoomDataImpl.this.heartBeatFailCount;
            AVCallRoomDataImpl.this.handleHeartBeatFailure();
         }
      });
   }

   /**
    * FCP heartbeat, sent as a protobuf request with a 30 s timeout. Replies are handled on the
    * handler thread; any FCP-level failure, a non-zero status or an empty member list increments
    * the failure count and falls back to sendHttpHeartBeat for the same tick.
    */
   private void sendFcpHeartBeat() {
      IFcpReqCtrler ctrler = new FcpReqCtrler();
      FcpReqParam param = new FcpReqParam();
      ServerProtobuf.SendAVCallHeartBeatInfo.Builder builder = ServerProtobuf.SendAVCallHeartBeatInfo.newBuilder();
      builder.setClientVersion("V" + App.versionName);
      int memberState = this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())?0:1;
      builder.setMemberState(memberState);
      builder.setConversationId(this.getRoomId());
      builder.setSessionId(this.communicationParam.sessionId);
      builder.setConversationType(this.roomType.ordinal());
      int silentStatus = this.getMember(CommonUtils.getEmployeeId()).getMemberResult().IsSilent;
      builder.setSilentStatus(silentStatus);
      // contentType 1 and the query name select the server handler; the body is the serialized
      // SendAVCallHeartBeatInfo.
      param.reqBody = builder.build().toByteArray();
      param.queryName = "EMXAAV.AVConversation.SendBeatHeartInfo";
      param.contentType = 1L;
      param.callback = new IFcpReqListener() {
         public Class getResultType() {
            return ServerProtobuf.HeartBeatInfoBack.class;
         }

         public void onSuccess(FcpReqParam reqParam, Object result) {
            // The reply is posted to timerHandler so the merge and the state checks run on the
            // same thread as the other member updates.
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  // A null reply is treated as an FCP failure, which counts it and retries over
                  // HTTP.
                  if(result == null) {
                     onFailed(reqParam, new FcpErrorData((String)null));
                     return;
                  }

                  ServerProtobuf.HeartBeatInfoBack response = (ServerProtobuf.HeartBeatInfoBack)result;
                  int errorCode = response.getStatusResult();
                  ArrayList memberList = new ArrayList();
                  int memberRemovedNotice = response.getMemberRemovedNotice();
                  int silentStatusNotice = response.getSilentStatusNotice();
                  Iterator protoIterator = response.getMemberList().iterator();

                  while(protoIterator.hasNext()) {
                     ServerProtobuf.AVConversationMember protoMember = (ServerProtobuf.AVConversationMember)protoIterator.next();
                     AVCallConversationMember member = new AVCallConversationMember();
                     member.conversationId = protoMember.getConversationId();
                     member.enterTime = protoMember.getEnterTime();
                     member.isCompere = protoMember.getIsCompere();
                     member.isOpenVideo = protoMember.getIsOpenVideo();
                     member.isSilent = protoMember.getIsSilent();
                     member.lastUpdateTime = protoMember.getLastUpdateTime();
                     member.userCallingStatus = protoMember.getUserCallingStatus();
                     member.userId = protoMember.getUserId();
                     member.version = protoMember.getVersion();
                     memberList.add(member);
                  }

                  // "Member not in conversation" hangs up with reason 3 and tells listeners the
                  // call ended; no return follows, so the member list below is still processed.
                  if(errorCode == AVResponseCode.MEMBER_NOT_IN_CONVERSATION_ERROR.getErrorCode()) {
                     AVCallRoomDataImpl.this.hangUpWithReason(3);
                     if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                        if(AVCallRoomDataImpl.this.roomType == RoomType.ROOM_MULTI) {
                           Iterator multiIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                           while(multiIterator.hasNext()) {
                              OnRoomStateChangeListener listener = (OnRoomStateChangeListener)multiIterator.next();
                              listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.MULTI_END);
                           }
                        } else {
                           Iterator pairIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                           while(pairIterator.hasNext()) {
                              OnRoomStateChangeListener listener = (OnRoomStateChangeListener)pairIterator.next();
                              listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.ANOTHER_HANG_UP);
                           }
                        }
                     }
                  } else if(errorCode != 0) {
                     // When both transports fail in one tick the count rises by two: once here and
                     // once in the HTTP onError. With the default threshold of 10, five such ticks
                     // reach the disconnect limit.
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "[onSuccess]FCP  statusResult != 0! fail times : " + ++AVCallRoomDataImpl.this.heartBeatFailCount + "," + AVResponseCode.getAVResponseCode(errorCode).toString());
                     AVCallRoomDataImpl.this.sendHttpHeartBeat();
                     return;
                  }

                  if(response.getMemberList() != null && response.getMemberList().size() > 0) {
                     AVLogUtils.logInfo("AVCallRoomDataImpl", "FCP sendBeatHeartInfo success!");
                     AVCallRoomDataImpl.this.heartBeatFailCount = 0;
                     if(silentStatusNotice != 0) {
                        AVCallRoomDataImpl.this.notifySilentChanged(silentStatusNotice == 1?1:0);
                     }

                     if(memberRemovedNotice != 0) {
                        AVCallRoomDataImpl.this.removeSelfByManager();
                        return;
                     }

                     // The FCP members are converted and merged; listeners are told only when the
                     // merge reports a change.
                     if(memberList != null && memberList.size() > 0 && AVCallRoomDataImpl.this.mergeBackEndStatus(memberList)) {
                        AVCallRoomDataImpl.this.notifyMembersChanged();
                     }
                  } else {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "[onSuccess] FCP member list empty! fail times : " + ++AVCallRoomDataImpl.this.heartBeatFailCount);
                     AVCallRoomDataImpl.this.sendHttpHeartBeat();
                  }

               }
            });
         }

         public void onProgress(FcpReqParam reqParam, int currentSize, int totalSize) {
         }

         public void onFailed(FcpReqParam reqParam, FcpErrorData errorData) {
            // Transport failure: counted, then the same tick is retried over HTTP.
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "[onFailed]FCP send heart beart .fail times : " + ++AVCallRoomDataImpl.this.heartBeatFailCount + ",Error:" + errorData.errorMsg);
            AVCallRoomDataImpl.this.sendHttpHeartBeat();
         }
      };
      param.externalData = null;
      param.timeout = 30000;

      try {
         ctrler.query(param);
      } catch (StatusErrorException exception) {
         AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", Log.getStackTraceString(exception));
         AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "AVCall multi upload fail ! fail times : " + ++this.heartBeatFailCount);
         this.handleHeartBeatFailure();
      }

   }

   /**
    * Converts FCP member records into ConversationMemberResult objects and runs the same merge,
    * compere check and sort as the HTTP path; userCallingStatus becomes state.
    */
   private boolean mergeBackEndStatus(List<AVCallConversationMember> statusList) {
      AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "mergeBackEndStatus");
      ArrayList memberResultList = new ArrayList();
      Iterator statusIterator = statusList.iterator();

      while(statusIterator.hasNext()) {
         AVCallConversationMember conversationMember = (AVCallConversationMember)statusIterator.next();
         ConversationMemberResult resultInfo = new ConversationMemberResult();
         resultInfo.IsSilent = conversationMember.isSilent;
         resultInfo.IsCompere = conversationMember.isCompere;
         resultInfo.UserId = conversationMember.userId;
         resultInfo.EnterTime = conversationMember.enterTime;
         resultInfo.LastUpdateTime = conversationMember.lastUpdateTime;
         resultInfo.IsOpenVideo = conversationMember.isOpenVideo;
         resultInfo.Version = conversationMember.version;
         resultInfo.state = conversationMember.userCallingStatus;
         resultInfo.ConversationId = conversationMember.conversationId;
         memberResultList.add(resultInfo);
      }

      boolean isChanged = this.mergeBackEndData(memberResultList);
      this.checkCompere();
      this.sortMembers();
      return isChanged;
   }

   /**
    * Derives the period and both thresholds from the configured time span. Example: a span of 3
    * gives 3000 ms, tips round(6000 / 3000) = 2 and disconnect round(30000 / 3000) = 10; a span of
    * 5 gives 5000 ms, 1 and 6. A span of 0 gives an infinite ratio, which Math.round turns into
    * Integer.MAX_VALUE.
    */
   private void initUploadPeriod() {
      this.heartBeatPeriod = HostInterfaceManager.getAVContext().getAVSp().getAVCallTimeSpan() * 1000;
      uploadFailTimesTips = Math.round(6000.0F / this.heartBeatPeriod);
      uploadFailTimesDisconnected = Math.round(30000.0F / this.heartBeatPeriod);
      AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "scheduleUploadPeriod:" + this.heartBeatPeriod + "   UPLOAD_HEART_BEAT_FAIL_TIMES_TIPS:" + uploadFailTimesTips + "   UPLOAD_HEART_BEAT_FAIL_TIMES_DISCONNECTED:" + uploadFailTimesDisconnected);
      this.startHeartBeat();
   }

   @Override
   public void stopScreenShare() {
   }

   @Override
   public boolean isSender() {
      return this.isSender;
   }

   @Override
   public String getSenderIdentifier() {
      return this.communicationParam.senderIdentifier;
   }

   @Override
   public List<String> getInvitedUserIds() {
      return this.communicationParam.receiverIdentifiers;
   }

   @Override
   public FSAVCallState getCallState() {
      // Before joinRoom has created the FSM, the call counts as END.
      return this.stateMachine != null?FSAVCallState.parseState(this.stateMachine.getCurrentState()):FSAVCallState.END;
   }

   /**
    * Re-enters the incoming state and arms the 60 s incoming timeout, which answer or reject
    * later remove.
    */
   @Override
   public void receiveCall() {
      this.stateMachine.postEvent(FSAVCallEvent.CALLINCOMMING.getName());
      this.timerHandler.sendEmptyMessageDelayed(100000, 60000L);
   }

   @Override
   public void reject() {
      if(this.stateMachine.getCurrentState().equals(FSAVCallState.INCOMMING.getName())) {
         this.stateMachine.postEvent(FSAVCallEvent.REJECTCALL.getName());
      }

      if(this.stateMachine.getCurrentState().equals(FSAVCallState.LOGINING.getName())) {
         this.stateMachine.postEvent(FSAVCallEvent.LOGINFAIL.getName());
      }

      this.uploadParticipantStatus(FSAVParticipantStatus.REFUSE, 1);
      this.timerHandler.removeMessages(100000);
      if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
         Iterator iterator = this.roomStateListeners.iterator();

         while(iterator.hasNext()) {
            OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
            listener.onRoomDestroyed();
         }
      }

   }

   /**
    * Message 100000, armed in receiveCall. Like the other three timeout handlers, it acts only
    * when the call is not CONNECTED and it is not the case that a sender already has two members
    * in state 1; it then hangs up with reason 9 and reports ANSWER_PHONE_OVERTIME.
    */
   private void handleIncomingTimeout() {
      if(!this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName()) && (!this.isSender() || !this.hasMultipleConnected())) {
         this.hangUpWithReason(9);
         if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
            Iterator iterator = this.roomStateListeners.iterator();

            while(iterator.hasNext()) {
               OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
               if(this.roomType == RoomType.ROOM_MULTI) {
                  listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.ANSWER_PHONE_OVERTIME);
               } else {
                  listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.ANSWER_PHONE_OVERTIME);
               }
            }
         }

      }
   }

   /**
    * Message 100001, armed in answer and cancelled on accept success: the same guard, reason 9,
    * and ACCEPT_ACTION_OVERTIME.
    */
   private void handleAcceptTimeout() {
      if(!this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName()) && (!this.isSender() || !this.hasMultipleConnected())) {
         this.hangUpWithReason(9);
         if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
            Iterator iterator = this.roomStateListeners.iterator();

            while(iterator.hasNext()) {
               OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
               if(this.roomType == RoomType.ROOM_MULTI) {
                  listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.ACCEPT_ACTION_OVERTIME);
               } else {
                  listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.ACCEPT_ACTION_OVERTIME);
               }
            }
         }

      }
   }

   /**
    * Message 100002 for pair rooms. Listeners hear OUT_DAIL_OVERTIME before hangUp runs, so they
    * see the state from before the hang-up.
    */
   private void handlePairResponseTimeout() {
      if(!this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName()) && (!this.isSender() || !this.hasMultipleConnected())) {
         if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
            Iterator iterator = this.roomStateListeners.iterator();

            while(iterator.hasNext()) {
               OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
               listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.OUT_DAIL_OVERTIME);
            }
         }

         this.hangUpWithReason(9);
      }
   }

   /**
    * Message 100003. The OUT_DAIL_OVERTIME notice goes out only for ROOM_MULTI rooms, though the
    * hang-up with reason 9 happens for any room type that passes the guard.
    */
   private void handleMultiResponseTimeout() {
      if(!this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName()) && (!this.isSender() || !this.hasMultipleConnected())) {
         if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
            Iterator iterator = this.roomStateListeners.iterator();

            while(iterator.hasNext()) {
               OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
               if(this.roomType == RoomType.ROOM_MULTI) {
                  listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.OUT_DAIL_OVERTIME);
               }
            }
         }

         this.hangUpWithReason(9);
      }
   }

   /**
    * True when at least two members, the current user included, are in state 1: a sender plus one
    * answering member is enough.
    */
   private boolean hasMultipleConnected() {
      boolean connectCount = false;
      int members = 0;
      ArrayList memberList = this.getMemberList();
      Iterator iterator = memberList.iterator();

      while(iterator.hasNext()) {
         FSAVMemberInfo member = (FSAVMemberInfo)iterator.next();
         if(member.getMemberResult().state == 1) {
            ++members;
         }
      }

      if(members >= 2) {
         connectCount = true;
      }

      return connectCount;
   }

   @Override
   public int getRoomId() {
      // No room gives 0; a room still reporting 0 falls back to the id from the call parameters.
      // Example: room id 0 and param 5512 give 5512, room id 7000 gives 7000.
      return this.avCallRoom == null?0:(this.avCallRoom.getRoomId() == 0?this.communicationParam.roomId:this.avCallRoom.getRoomId());
   }

   @Override
   public String getSessionId() {
      return this.communicationParam.sessionId;
   }

   <T, K> K castResult(T result) {
      // An unchecked cast: generics are erased, so a wrong T fails with ClassCastException where
      // the caller's callback uses the value, not here.
      return (K) result;
   }

   @Override
   public <T> void removeMember(long roomId, int userId, String sessionId, final OnAdminActionCallback<T> callback) {
      this.avCallRoom.removeMember(roomId, userId, sessionId, new RemoveMemberFromConversationUtils.GetConversationMemberResultCallback() {
         public void onSuccess(FSAVHttpResult result) {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "removeSinglePerson success");
            FSAVMemberInfo memberInfo = AVCallRoomDataImpl.this.getMember(userId);
            if(memberInfo == null) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "error!!! this member doesn\'t exist in list, id = " + userId);
            }

            AVCallRoomDataImpl.this.memberInfos.remove(memberInfo);
            T t = AVCallRoomDataImpl.this.castResult(result);
            callback.onSuccess(t);
            AVCallRoomDataImpl.this.notifyMembersChanged();
         }

         public void onError() {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "error!!! removeSinglePerson fail!!!");
            ToastUtils.show("移出成员失败，请重试");
            callback.onFailure();
         }
      });
   }

   @Override
   public <T> void removeDisconnectedMember(long roomId, int userId, String sessionId, final OnAdminActionCallback<T> callback) {
      this.avCallRoom.removeDisconnectedMember(roomId, userId, sessionId, new RemoveFromConversationUtils.RemoveSelfCallback() {
         public void onSuccess(FSAVHttpResult result) {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "removeDisconnectedPerson success");
            FSAVMemberInfo memberInfo = AVCallRoomDataImpl.this.getMember(userId);
            if(memberInfo == null) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "error!!! this member doesn\'t exist in list, id = " + userId);
            }

            AVCallRoomDataImpl.this.memberInfos.remove(memberInfo);
            T t = AVCallRoomDataImpl.this.castResult(result);
            callback.onSuccess(t);
            AVCallRoomDataImpl.this.notifyMembersChanged();
         }

         public void onError() {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "error!!! removeDisconnectedPerson fail!!!");
            ToastUtils.show("移出成员失败，请重试");
            callback.onFailure();
         }
      });
   }

   @Override
   public <T> void muteMembers(final ArrayList<Integer> memberIds, long roomId, String sessionId, final int silent, final OnAdminActionCallback<T> callback) {
      if(memberIds != null && memberIds.size() != 0) {
         this.avCallRoom.muteMembers(memberIds, roomId, sessionId, silent, new MuteAllmembersUtils.GetConversationMemberResultCallback() {
            public void onSuccess(MuteAllMembersResult result) {
               AVLogUtils.logInfo("AVCallRoomDataImpl", "muteOrCancelAll success");
               Iterator iterator = memberIds.iterator();

               while(iterator.hasNext()) {
                  Integer memberId = (Integer)iterator.next();
                  if(memberId.intValue() == CommonUtils.getEmployeeId()) {
                     continue;
                  }

                  FSAVMemberInfo memberInfo = AVCallRoomDataImpl.this.getMember(memberId.intValue());
                  if(memberInfo != null) {
                     memberInfo.getMemberResult().IsSilent = silent;
                  }
               }

               T t = AVCallRoomDataImpl.this.castResult(result);
               callback.onSuccess(t);
               AVCallRoomDataImpl.this.notifyMembersChanged();
            }

            public void onFailed() {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "muteOrCancelAll fail!!!!");
               callback.onFailure();
            }
         });
      } else {
         AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "muteOrCancelAll ids is null, ERROR!!!!!!!");
      }

   }

   @Override
   public <T> void muteMember(final int memberId, long conversationId, String sessionId, final int silent, final OnAdminActionCallback<T> callback) {
      if(memberId == CommonUtils.getEmployeeId()) {
         FSAVMemberInfo me = this.getMember(memberId);
         if(me != null) {
            me.getMemberResult().IsSilent = silent;
         }

         if(callback != null) {
            callback.onSuccess(null);
         }

         this.notifyMembersChanged();
      } else {
         this.avCallRoom.muteMember(memberId, conversationId, sessionId, silent, new MuteSingleMemberUtils.GetConversationMemberResultCallback() {
            public void onSuccess(MuteSingleMemberResult result) {
               AVLogUtils.logInfo("AVCallRoomDataImpl", "muteOrCancelSingle success");
               FSAVMemberInfo memberInfo = AVCallRoomDataImpl.this.getMember(memberId);
               if(memberInfo != null) {
                  memberInfo.getMemberResult().IsSilent = silent;
               }

               T t = AVCallRoomDataImpl.this.castResult(result);
               callback.onSuccess(t);
               AVCallRoomDataImpl.this.notifyMembersChanged();
            }

            public void onFailed() {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "muteOrCancelSingle fail!!!!");
               callback.onFailure();
            }
         });
      }

   }

   /**
    * Used by removeSelfByManager.
    */
   private <T> void removeSelf(long roomId, String sessionId, long employeeId, final OnAdminActionCallback<T> callback) {
      this.avCallRoom.removeSelf(roomId, sessionId, employeeId, new RemoveFromConversationUtils.RemoveSelfCallback() {
         public void onSuccess(FSAVHttpResult result) {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "removeSelf success");
            T t = AVCallRoomDataImpl.this.castResult(result);
            callback.onSuccess(t);
         }

         public void onError() {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "removeSelf fail!!!!");
            callback.onFailure();
         }
      });
   }

   @Override
   public <T> void muteSelf(int isSilent, int flags, final OnAdminActionCallback<T> callback) {
      FSAVMemberInfo me = this.getMember(CommonUtils.getEmployeeId());
      if(me != null) {
         me.getMemberResult().IsSilent = isSilent;
         me.setMuted(isSilent != 0);
      }

      if(this.avCallRoom != null && flags >= 0) {
         this.avCallRoom.muteSelf(this.getRoomId(), this.getSessionId(), isSilent, flags, new MuteSelfUtils.MuteSelfCallback() {
            public void onSuccess(FSAVHttpResult result) {
               AVLogUtils.logInfo("AVCallRoomDataImpl", "muteSelf success");
               T t = AVCallRoomDataImpl.this.castResult(result);
               callback.onSuccess(t);
               AVCallRoomDataImpl.this.notifyMembersChanged();
            }

            public void onFailed() {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "muteSelf fail!!!!");
               callback.onFailure();
            }
         });
      }

   }

   @Override
   public boolean hasRoom() {
      return this.avCallRoom != null;
   }

   @Override
   public void setAudioEnabled(boolean enabled) {
      FSAVMemberInfo member = this.getMember(CommonUtils.getEmployeeId());
      member.setCameraEnabled(enabled);
   }

   @Override
   public int getBatteryDrop() {
      return this.batteryStartLevel - this.batteryCurrentLevel;
   }

   @Override
   public EngineQualityRecord getQualityRecord() {
      return this.qualityRecord;
   }

   /**
    * Reads the jitter written by the room to a file. Empty content or text that does not parse as
    * a long gives 0, the latter with a logged stack trace.
    */
   public long getJitter() {
      long result = 0L;
      String str = FileParser.readContent(this.avCallRoom.getJitterFilePath());
      if(!TextUtils.isEmpty(str)) {
         try {
            result = Long.parseLong(str);
         } catch (Exception exception) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", Log.getStackTraceString(exception));
         }
      }

      return result;
   }

   @Override
   public long getStartTime() {
      return this.callStartTime;
   }

   /**
    * Checks the failure count on the handler thread. Reaching the disconnect threshold tells
    * listeners and hangs up with reason 4; hitting the tips threshold exactly while CONNECTED or
    * WAITTING sends a one-time warning.
    */
   private void handleHeartBeatFailure() {
      this.timerHandler.post(new Runnable() {
         public void run() {
            if(AVCallRoomDataImpl.this.heartBeatFailCount >= AVCallRoomDataImpl.uploadFailTimesDisconnected) {
               // The count is pushed far below both thresholds so repeated failures during
               // teardown neither warn nor hang up again; only a heartbeat success resets it to 0.
               AVCallRoomDataImpl.this.heartBeatFailCount = -2147483647;
               if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                  Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(iterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                     if(AVCallRoomDataImpl.this.roomType == RoomType.ROOM_MULTI) {
                        listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.UPLOAD_HEARTBEAT_FAIL_10);
                     } else {
                        listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.UPLOAD_HEARTBEAT_FAIL_10);
                     }
                  }
               }

               AVCallRoomDataImpl.this.hangUpWithReason(4);
            } else if(AVCallRoomDataImpl.this.heartBeatFailCount == AVCallRoomDataImpl.uploadFailTimesTips && AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0 && (AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName()) || AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName()))) {
               // The equality test means the warning fires once per streak: with tips 2, counts 2
               // warn and 3 to 9 do not.
               Iterator tipIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

               while(tipIterator.hasNext()) {
                  OnRoomStateChangeListener listener = (OnRoomStateChangeListener)tipIterator.next();
                  if(AVCallRoomDataImpl.this.roomType == RoomType.ROOM_MULTI) {
                     listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.UPLOAD_HEARTBEAT_FAIL_2);
                  } else {
                     listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.UPLOAD_HEARTBEAT_FAIL_2);
                  }
               }
            }

         }
      });
   }

   /**
    * Linear scan for the current employee id; an empty list gives false.
    */
   private boolean containsSelf(List<Integer> ids) {
      boolean contain = false;
      Iterator iterator = ids.iterator();

      while(iterator.hasNext()) {
         int id = ((Integer)iterator.next()).intValue();
         if(id == CommonUtils.getEmployeeId()) {
            contain = true;
            break;
         }
      }

      return contain;
   }

   @Override
   public FSAVMemberInfo getMember(int id) {
      Iterator iterator = this.memberInfos.iterator();

      FSAVMemberInfo info;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         info = (FSAVMemberInfo)iterator.next();
      } while(id != info.getUser().getId());

      return info;
   }

   @Override
   public FSAVMemberInfo getMemberByUserId(String identifier) {
      Iterator iterator = this.memberInfos.iterator();

      FSAVMemberInfo info;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         info = (FSAVMemberInfo)iterator.next();
      } while(!identifier.equals(info.getIdentifier()));

      return info;
   }

   /**
    * Creates and registers the network, system-phone and headset observers; removeListeners
    * unregisters all three.
    */
   protected void initObservers() {
      this.netObserver = new FSNetObserver() {
         public void notify(FSNetObserver.NetAction action) {
            // Net type 3 from FSNetUtils triggers a toast about weak network quality.
            if(FSNetUtils.getInstance().getNetType() == 3) {
               ToastUtils.show("您的网络环境不佳，可能会影响通话质量");
            }

            FSAVStatHelper.getInstance().recordNetworkChange();
            // networkLostTime stamps a loss. The next "available" notice adds the gap to the
            // disconnected duration and clears the stamp; without a stamp there is no gap.
            if(!action.isAvailable()) {
               AVCallRoomDataImpl.this.networkLostTime = System.currentTimeMillis();
               AVLogUtils.logInfo("AVCallRoomDataImpl", "net work unavailable , disconnected time = " + AVCallRoomDataImpl.this.networkLostTime);
            } else if(AVCallRoomDataImpl.this.networkLostTime != 0L) {
               AVLogUtils.logInfo("AVCallRoomDataImpl", "net work available , disconnected time = " + AVCallRoomDataImpl.this.networkLostTime);
               FSAVStatHelper.getInstance().addDisconnectedDuration(System.currentTimeMillis() - AVCallRoomDataImpl.this.networkLostTime);
               AVCallRoomDataImpl.this.networkLostTime = 0L;
            }

            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "network state changed, nettype : " + AVCallNetUtil.getNetType(App.getInstance()));
            // The room gets the new network type on every notice, available or not, and listeners
            // receive the raw action.
            AVCallRoomDataImpl.this.avCallRoom.updateNetType(AVCallNetUtil.getNetType(App.getInstance()));
            Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

            while(iterator.hasNext()) {
               OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
               listener.onNetworkChanged(action);
            }

         }
      };
      this.phoneObserver = new FSPhoneObserver() {
         public void onPhoneActionChanged(FSPhoneObserver.PhoneAction newState) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "system phone state changed, phone : " + newState.getValue());
            // Only the off-hook state acts. In a multi room the call continues and listeners hear
            // onReconnecting after 2 s; in a pair room the call ends at once with reason 2.
            if(newState == FSPhoneObserver.PhoneAction.CALL_STATE_OFFHOOK) {
               FSAVStatHelper.getInstance().recordSystemPhoneCall();
               if(AVCallRoomDataImpl.this.roomType == RoomType.ROOM_MULTI) {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "system phone call accept, multi conversation pause, waiting for resume");
                  AVCallRoomDataImpl.this.timerHandler.postDelayed(new Runnable() {
                     public void run() {
                        if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                           Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                           while(iterator.hasNext()) {
                              OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                              listener.onReconnecting();
                           }
                        }

                     }
                  }, 2000L);
               } else {
                  // Listeners hear SYSTEM_PHONE_CALL after hangUp has moved the FSM.
                  AVCallRoomDataImpl.this.hangUpWithReason(2);
                  Iterator listenerIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                  while(listenerIterator.hasNext()) {
                     OnRoomStateChangeListener listener = (OnRoomStateChangeListener)listenerIterator.next();
                     listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.SYSTEM_PHONE_CALL);
                  }

                  ToastUtils.show("正在进行系统电话，通话结束");
                  Activity activity1 = CurrentActivityManager.getInstance().getActivity();
                  if(activity1 == null) {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "ERROR state,top activity must not be null!!!");
                  } else {
                     // A dialog still showing from an earlier off-hook event is dismissed so only
                     // one is visible.
                     if(AVCallRoomDataImpl.this.systemPhoneDialog != null && AVCallRoomDataImpl.this.systemPhoneDialog.isShowing()) {
                        AVCallRoomDataImpl.this.systemPhoneDialog.dismiss();
                     }

                     AVCallRoomDataImpl.this.systemPhoneDialog = (new AlertDialog.Builder(activity1, 3)).setCancelable(true).setTitle("").setMessage("正在进行系统电话，通话结束").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                     }).create();
                     AVCallRoomDataImpl.this.systemPhoneDialog.show();
                  }
               }
            }

         }
      };
      // Forwards headset plug changes to every room-state listener.
      this.headsetObserver = new FSHeadsetObserver() {
         public void onHeadsetStateChanged(Boolean isOn) {
            AVLogUtils.logInfo("AVCallRoomDataImpl", "mHeadsetObserver notify isOn = " + isOn);
            Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

            while(iterator.hasNext()) {
               OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
               listener.onHeadsetChanged(isOn);
            }

         }
      };
      FSNetUtils.getInstance().addObserver(this.netObserver);
      FSPhoneMonitor.getInstance().addObserver(this.phoneObserver);
      FSHeadsetMonitor.getInstance().addObserver(this.headsetObserver);
   }

   protected void initListeners() {
      // Statistics must exist before any push or failure path uses statHelper, so it starts here
      // with room id 0.
      if(this.statHelper == null) {
         this.initStatHelper(0);
      }

      // A quitting member gets state 3; a member id that is not in the list changes nothing, and
      // listeners are notified either way.
      this.multiQuitListener = new OnAVMultiQuitListener() {
         public void onMultiQuit(final int memberId) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "multi quit : " + memberId);
                  Iterator iterator = AVCallRoomDataImpl.this.memberInfos.iterator();

                  while(iterator.hasNext()) {
                     FSAVMemberInfo memberInfo = (FSAVMemberInfo)iterator.next();
                     if(memberInfo.getUser().getId() == memberId) {
                        memberInfo.getMemberResult().state = 3;
                     }
                  }

                  AVCallRoomDataImpl.this.notifyMembersChanged();
               }
            });
         }
      };
      // Runs on the caller's thread. Any push about added members triggers a full server refresh;
      // a NullPointerException from the refresh is logged instead of passed on.
      this.addMemberListener = new OnAddMemberListener() {
         public void onAddCallback(AVEventMsgData eventData) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "add member");

            try {
               AVCallRoomDataImpl.this.refreshMemberList();
            } catch (NullPointerException exception) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", Log.getStackTraceString(exception));
            }

         }
      };
      // For each listed member except the current user, IsSilent becomes 0 only if the event is at
      // least as new as that member's LastUpdateTime, which it then takes. A late, older event
      // thus cannot overwrite newer state.
      this.selfMuteListener = new OnSelfMuteListener() {
         public void onMute(final AVEventMsgData eventData) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "OnSelfMuteListener");
                  List silentList = eventData.getSilentList();
                  if(silentList != null) {
                     long eventTime = eventData.getEventTime();
                     Iterator iterator = silentList.iterator();

                     while(iterator.hasNext()) {
                        int userId = ((Integer)iterator.next()).intValue();
                        if(userId == CommonUtils.getEmployeeId()) {
                           continue;
                        }

                        FSAVMemberInfo member = AVCallRoomDataImpl.this.getMember(userId);
                        if(member == null) {
                           AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "error!!! this member doesn\'t exist in list");
                        } else if(eventTime >= member.getMemberResult().LastUpdateTime) {
                           member.getMemberResult().LastUpdateTime = eventTime;
                           member.getMemberResult().IsSilent = 0;
                        }
                     }

                     AVCallRoomDataImpl.this.notifyMembersChanged();
                  }

               }
            });
         }
      };
      // Mirror of the listener above: the same timestamp rule, writing IsSilent 1.
      this.selfCancelMuteListener = new OnSelfCancelMuteListener() {
         public void onCancelMute(final AVEventMsgData eventData) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "OnSelfCancelMuteListener");
                  List silentList = eventData.getSilentList();
                  if(silentList != null) {
                     long eventTime = eventData.getEventTime();
                     Iterator iterator = silentList.iterator();

                     while(iterator.hasNext()) {
                        int userId = ((Integer)iterator.next()).intValue();
                        if(userId == CommonUtils.getEmployeeId()) {
                           continue;
                        }

                        FSAVMemberInfo member = AVCallRoomDataImpl.this.getMember(userId);
                        if(member == null) {
                           AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "error!!! this member doesn\'t exist in list");
                        } else if(eventTime >= member.getMemberResult().LastUpdateTime) {
                           member.getMemberResult().LastUpdateTime = eventTime;
                           member.getMemberResult().IsSilent = 1;
                        }
                     }

                     AVCallRoomDataImpl.this.notifyMembersChanged();
                  }

               }
            });
         }
      };
      // Only the current user's presence in the removed list matters here; it starts the
      // self-removal sequence.
      this.selfRemoveMemberListener = new OnSelfRemoveMemberListener() {
         public void onRemoveMember(final AVEventMsgData eventData) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  AVLogUtils.logInfo("AVCallRoomDataImpl", "selfRemoveMemberListener");
                  List removedList = eventData.getRemovedList();
                  if(removedList != null) {
                     if(AVCallRoomDataImpl.this.containsSelf(removedList)) {
                        AVCallRoomDataImpl.this.removeSelfByManager();
                     }

                  }
               }
            });
         }
      };
      // Manager mute aimed at the current user: notifySilentChanged(1) shows its notice only if
      // the local IsSilent is already 1.
      this.managerMuteListener = new OnManagerMuteListener() {
         public void onMute(final AVEventMsgData eventData) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "OnManagerMuteListener");
                  List silentList = eventData.getSilentList();
                  if(silentList != null) {
                     if(AVCallRoomDataImpl.this.containsSelf(silentList)) {
                        AVCallRoomDataImpl.this.notifySilentChanged(1);
                     }

                  }
               }
            });
         }
      };
      // Manager unmute aimed at the current user: notifySilentChanged(0) with the same matching
      // rule.
      this.managerCancelMuteListener = new OnManagerCancelMuteListener() {
         public void onCancelMute(final AVEventMsgData eventData) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "OnManagerCancelMuteListener");
                  List silentList = eventData.getSilentList();
                  if(silentList != null) {
                     if(AVCallRoomDataImpl.this.containsSelf(silentList)) {
                        AVCallRoomDataImpl.this.notifySilentChanged(0);
                     }

                  }
               }
            });
         }
      };
      // Removes the listed members from the local list. If the current user is listed, the call
      // ends with reason 10, listeners hear REMOVE_BY_MANAGER and the remaining ids are not
      // processed; listeners are notified of the member change in both cases.
      this.managerRemoveMemberListener = new OnManagerRemoveMemberListener() {
         public void onRemoveMember(final AVEventMsgData eventData) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "removeMemberListener");
                  List removedList = eventData.getRemovedList();
                  if(removedList != null) {
                     Iterator iterator = removedList.iterator();

                     while(true) {
                        while(iterator.hasNext()) {
                           int userId = ((Integer)iterator.next()).intValue();
                           if(userId == CommonUtils.getEmployeeId()) {
                              AVCallRoomDataImpl.this.hangUpWithReason(10);
                              if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                                 Iterator listenerIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                                 while(listenerIterator.hasNext()) {
                                    OnRoomStateChangeListener listener = (OnRoomStateChangeListener)listenerIterator.next();
                                    listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.REMOVE_BY_MANAGER);
                                 }
                              }
                              break;
                           }

                           FSAVMemberInfo member = AVCallRoomDataImpl.this.getMember(userId);
                           if(member == null) {
                              AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "error!!! this member doesn\'t exist in list, id = " + userId);
                           } else {
                              AVCallRoomDataImpl.this.memberInfos.remove(member);
                           }
                        }

                        AVCallRoomDataImpl.this.notifyMembersChanged();
                        return;
                     }
                  }
               }
            });
         }
      };
      // A multi-end push ends the call with reason 3 only when its room id matches this call's
      // room.
      this.multiEndListener = new OnAVMultiEndListener() {
         public void onMultiEnd(final AVEventMsgData eventData) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  // getRoomId() yields the room id, so messages for another room are dropped.
                  if(eventData.getRoomId() == AVCallRoomDataImpl.this.getRoomId()) {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "multi end ");
                     AVCallRoomDataImpl.this.hangUpWithReason(3);
                     if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                        if(AVCallRoomDataImpl.this.roomType == RoomType.ROOM_MULTI) {
                           Iterator multiIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                           while(multiIterator.hasNext()) {
                              OnRoomStateChangeListener listener = (OnRoomStateChangeListener)multiIterator.next();
                              listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.MULTI_END);
                           }
                        } else {
                           Iterator pairIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                           while(pairIterator.hasNext()) {
                              OnRoomStateChangeListener listener1 = (OnRoomStateChangeListener)pairIterator.next();
                              listener1.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.ANOTHER_HANG_UP);
                           }
                        }
                     }
                  } else {
                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "room id not match, so drop this message");
                  }

               }
            });
         }
      };
      // Marks the connecting member as state 1 and counts other connected members. The
      // first-answer block here requires exactly one other member, while handleFirstAnswer accepts
      // one or more.
      this.multiConnectListener = new OnMultiConnectListener() {
         public void multiConnect(final int memberId) {
            AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
               public void run() {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "multi connect : " + memberId);
                  // Runs before this event marks memberId, so the maximum reflects the list as it
                  // was before this connect.
                  AVCallRoomDataImpl.this.updateMaxOnlineCount();
                  int acceptCount = 0;
                  Iterator iterator = AVCallRoomDataImpl.this.memberInfos.iterator();

                  while(iterator.hasNext()) {
                     FSAVMemberInfo member = (FSAVMemberInfo)iterator.next();
                     if(member.getUser().getId() == memberId) {
                        member.getMemberResult().state = 1;
                     }

                     if(member.getMemberResult().state == 1 && member.getUser().getId() != CommonUtils.getEmployeeId()) {
                        ++acceptCount;
                     }
                  }

                  if(acceptCount == 1 && !AVCallRoomDataImpl.this.anotherAnswered && AVCallRoomDataImpl.this.isSender) {
                     AVCallRoomDataImpl.this.anotherAnswered = true;
                     AVCallRoomDataImpl.this.callStartTime = System.currentTimeMillis();
                     AVCallRoomDataImpl.this.getMember(CommonUtils.getEmployeeId()).getMemberResult().state = 1;
                     AVCallRoomDataImpl.this.uploadParticipantStatus(FSAVParticipantStatus.CONNECTED, 11);
                     if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                        Iterator listenerIterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                        while(listenerIterator.hasNext()) {
                           OnRoomStateChangeListener listener = (OnRoomStateChangeListener)listenerIterator.next();
                           listener.onConnected();
                        }
                     }

                     if(AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.WAITTING.getName())) {
                        AVCallRoomDataImpl.this.stateMachine.postEvent(FSAVCallEvent.ANOTHERANSWERLESS60.getName());
                     }

                     if(RoomType.ROOM_PAIR == AVCallRoomDataImpl.this.roomType) {
                        AVCallRoomDataImpl.this.timerHandler.removeMessages(100002);
                     } else {
                        AVCallRoomDataImpl.this.timerHandler.removeMessages(100003);
                     }

                     AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "remove no RESPONSE MESSAGE!!!");
                  }

                  AVCallRoomDataImpl.this.notifyMembersChanged();
               }
            });
         }
      };
      // A null event, or one for this room, is handled; events for other rooms are ignored.
      this.hangUpListener = new OnAVHangUpListener() {
         public void onAnotherHandUp(AVEventMsgData eventData) {
            if(eventData == null || eventData.getRoomId() == AVCallRoomDataImpl.this.getRoomId()) {
               AVLogUtils.logInfo("AVCallRoomDataImpl", "mOnAVHangUpListener onAnotherHandUp");
               AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
                  public void run() {
                     // Ignored once DISCONNECTED or EXIT. Listeners are told before hangUp runs,
                     // so the CONNECTED test below still sees the state at the moment the other
                     // side left.
                     if(!AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.DISCONNECTED.getName()) && !AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.EXIT.getName())) {
                        if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                           Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                           while(iterator.hasNext()) {
                              OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                              // CONNECTED means the other side hung up during the call; any other
                              // state means it cancelled before connecting.
                              if(AVCallRoomDataImpl.this.stateMachine.getCurrentState().equals(FSAVCallState.CONNECTED.getName())) {
                                 listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.ANOTHER_HANG_UP);
                              } else {
                                 listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.ANOTHER_CANCEL);
                              }
                           }
                        }

                        AVCallRoomDataImpl.this.hangUpWithReason(3);
                     }

                  }
               });
            }

         }

         // Busy only ends pair calls, with reason 3 and ANOTHER_BUSY; in a multi room the push is
         // ignored.
         public void onAnotherBusy(AVEventMsgData eventData) {
            if(eventData == null || eventData.getRoomId() == AVCallRoomDataImpl.this.getRoomId()) {
               AVCallRoomDataImpl.this.timerHandler.post(new Runnable() {
                  public void run() {
                     AVLogUtils.logInfo("AVCallRoomDataImpl", "another busy");
                     if(AVCallRoomDataImpl.this.roomType == RoomType.ROOM_PAIR) {
                        AVCallRoomDataImpl.this.hangUpWithReason(3);
                        if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
                           Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

                           while(iterator.hasNext()) {
                              OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                              listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.ANOTHER_BUSY);
                           }
                        }
                     }

                  }
               });
            }

         }
      };
      // Runs on the caller's thread when another call takes over.
      this.avCallCloseListener = new OnAVCallCloseListener() {
         public void onAVCallClose(OnAVCallCloseCallback closeCallback) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "close this avcall because of step into another avcall");
            // Kept so that the room's onRoomError callback in enterRoom or accept can report
            // completion once this room has been left.
            AVCallRoomDataImpl.this.avCallCloseCallback = closeCallback;
            AVCallRoomDataImpl.this.hangUpWithReason(1);
            if(AVCallRoomDataImpl.this.roomStateListeners != null && AVCallRoomDataImpl.this.roomStateListeners.size() > 0) {
               Iterator iterator = AVCallRoomDataImpl.this.roomStateListeners.iterator();

               while(iterator.hasNext()) {
                  OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
                  if(AVCallRoomDataImpl.this.roomType == RoomType.ROOM_PAIR) {
                     listener.onPairHangUp(OnRoomStateChangeListener.PairHangUpCode.INTO_OHTER_AVCALL);
                  } else {
                     listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.INTO_OHTER_AVCALL);
                  }
               }
            }

         }
      };
      // Runs on the caller's thread. Listed members still in state 0 whose LastUpdateTime is older
      // than the event move to state 2; an id missing from the local list stops the loop, and
      // listeners are notified after it.
      this.disConnectedOverTimeListener = new OnDisConnectedOverTimeListener() {
         public void onDisConnectedOverTimeCallback(AVEventMsgData eventData) {
            if(eventData == null || eventData.getRoomId() == AVCallRoomDataImpl.this.getRoomId()) {
               List list = eventData != null?eventData.getNoCallAnswerList():null;
               if(list != null && list.size() != 0) {
                  Iterator iterator = list.iterator();

                  while(iterator.hasNext()) {
                     int id = ((Integer)iterator.next()).intValue();
                     FSAVMemberInfo memberInfo = AVCallRoomDataImpl.this.getMember(id);
                     if(memberInfo == null) {
                        AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "ERROR disConnectedOverTimeListener, memberInfo is null!!!!!");
                        break;
                     }

                     if(memberInfo.getMemberResult().state == 0 && memberInfo.getMemberResult().LastUpdateTime < eventData.getEventTime()) {
                        memberInfo.getMemberResult().state = 2;
                     }
                  }

                  AVCallRoomDataImpl.this.notifyMembersChanged();
               } else {
                  AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "list is null!!!! backend error");
               }
            }

         }
      };
      // Registers the same 13 push listeners that removeListeners unregisters.
      SingletonObjectHolder.getInstance().addObject(this.addMemberListener);
      SingletonObjectHolder.getInstance().addObject(this.selfMuteListener);
      SingletonObjectHolder.getInstance().addObject(this.selfCancelMuteListener);
      SingletonObjectHolder.getInstance().addObject(this.selfRemoveMemberListener);
      SingletonObjectHolder.getInstance().addObject(this.managerMuteListener);
      SingletonObjectHolder.getInstance().addObject(this.managerCancelMuteListener);
      SingletonObjectHolder.getInstance().addObject(this.managerRemoveMemberListener);
      SingletonObjectHolder.getInstance().addObject(this.multiEndListener);
      SingletonObjectHolder.getInstance().addObject(this.multiQuitListener);
      SingletonObjectHolder.getInstance().addObject(this.multiConnectListener);
      SingletonObjectHolder.getInstance().addObject(this.hangUpListener);
      SingletonObjectHolder.getInstance().addObject(this.avCallCloseListener);
      SingletonObjectHolder.getInstance().addObject(this.disConnectedOverTimeListener);
   }

   /**
    * Ends the call after a manager removal. The flag goes up first so the hang-up skips the
    * HANG_UP upload, then the server is asked to remove this user, and listeners hear
    * REMOVE_BY_MANAGER whatever the room type.
    */
   private void removeSelfByManager() {
      this.removedByManager = true;
      this.hangUpWithReason(10);
      this.removeSelf(this.getRoomId(), this.getSessionId(), CommonUtils.getEmployeeId(), new OnAdminActionCallback<FSAVHttpResult>() {
         public void onSuccess(FSAVHttpResult obj) {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "self remove success");
         }

         public void onFailure() {
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "self remove fail!!!!");
         }
      });
      if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
         Iterator iterator = this.roomStateListeners.iterator();

         while(iterator.hasNext()) {
            OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
            listener.onMultiHangUp(OnRoomStateChangeListener.MultiHangUpCode.REMOVE_BY_MANAGER);
         }
      }

   }

   /**
    * Acts only when the current user's local IsSilent already equals isSilent; it then shows a
    * toast and reports onMutedByManager. It does not change IsSilent itself.
    */
   private void notifySilentChanged(int isSilent) {
      FSAVMemberInfo me = this.getMember(CommonUtils.getEmployeeId());
      if(me != null && me.getMemberResult().IsSilent == isSilent) {
         String speakMsg = isSilent == 1?"您已被主持人静音，如需发言请自行开启麦克风":"您已被主持人取消静音，可随时发言 ";
         ToastUtils.show(speakMsg);
         if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
            Iterator iterator = this.roomStateListeners.iterator();

            while(iterator.hasNext()) {
               OnRoomStateChangeListener listener = (OnRoomStateChangeListener)iterator.next();
               listener.onMutedByManager(isSilent == 1);
            }
         }

      }
   }

   /**
    * Sets isCompere and reports onCompereChanged(true) when the current user's entry has
    * IsCompere 1.
    */
   private void checkCompere() {
      if(this.memberInfos.size() > 0) {
         Iterator iterator = this.memberInfos.iterator();

         while(iterator.hasNext()) {
            FSAVMemberInfo memberinfo = (FSAVMemberInfo)iterator.next();
            if(CommonUtils.getEmployeeId() == memberinfo.getUser().getId()) {
               if(memberinfo.getMemberResult().IsCompere == 1) {
                  this.isCompere = true;
                  if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
                     Iterator listenerIterator = this.roomStateListeners.iterator();

                     while(listenerIterator.hasNext()) {
                        OnRoomStateChangeListener listener = (OnRoomStateChangeListener)listenerIterator.next();
                        listener.onCompereChanged(this.isCompere);
                     }
                  }

                  return;
               }
            }
         }
      }

   }

   // current user first; if the current user is not the compere, the compere goes first instead
   private void sortMembers() {
      // Trace with no compere flag here: sorted [B, me, C] with C compere gives [me, B, C], then C
      // moves to the front, giving [C, me, B]. With no compere in the list, the current user stays
      // first.
      Collections.sort(this.memberInfos);
      FSAVMemberInfo me = this.getMember(CommonUtils.getEmployeeId());
      this.memberInfos.remove(me);
      this.memberInfos.add(0, me);

      try {
         // A compere user keeps the first place; otherwise the first entry with IsCompere 1 is
         // moved ahead.
         if(!this.isCompere) {
            FSAVMemberInfo member = me;

            for(int i = 0; i < this.memberInfos.size(); ++i) {
               FSAVMemberInfo candidate = (FSAVMemberInfo)this.memberInfos.get(i);
               if(candidate != null && candidate.getMemberResult().IsCompere == 1) {
                  member = candidate;
                  break;
               }
            }

            this.memberInfos.remove(member);
            this.memberInfos.add(0, member);
         }
      } catch (Exception exception) {
         AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", Log.getStackTraceString(exception));
      }

   }

   /**
    * Member changes reach listeners through onMembersUpdated.
    */
   final void notifyMembersChanged() {
      if(this.roomStateListeners != null && this.roomStateListeners.size() > 0) {
         Iterator iterator = this.roomStateListeners.iterator();

         while(iterator.hasNext()) {
            OnRoomStateChangeListener roomDataCallback = (OnRoomStateChangeListener)iterator.next();
            roomDataCallback.onMembersUpdated();
         }
      }

   }

   /**
    * Hook bound to one event and one from/to state pair. The FSM listener in initMembers calls
    * beforeEvent or afterEvent directly for the first hook whose three names match.
    */
   abstract class RoomEventListener implements EventListener {
      String eventName;
      String fromState;
      String toState;

      public RoomEventListener(String eventName, String fromState, String toState) {
         this.eventName = eventName;
         this.fromState = fromState;
         this.toState = toState;
      }

      abstract void beforeEvent();

      abstract void afterEvent();

      @Override
      public final void onTransitionStart(String event, String stateFrom, String stateTo, Bundle bundle) {
         this.beforeEvent();
      }

      @Override
      public final void onTransitionEnd(String event, String stateFrom, String stateTo, Bundle bundle) {
         this.afterEvent();
      }
   }

   private static class TimerHandler extends Handler {
      /**
       * A WeakReference so queued timeout messages do not keep the room data alive; a message
       * arriving after collection is dropped.
       */
      private WeakReference<AVCallRoomDataImpl> roomRef = null;

      public TimerHandler(AVCallRoomDataImpl avCallRoomDataImpl) {
         this.roomRef = new WeakReference(avCallRoomDataImpl);
      }

      @Override
      public void handleMessage(Message msg) {
         // Each of the four codes calls its timeout handler; the handlers re-check the call state
         // themselves, so a late message after connection does nothing.
         switch(msg.what) {
         case 100000:
            if(this.roomRef.get() != null) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "handleIncomingOverTime");
               ((AVCallRoomDataImpl)this.roomRef.get()).handleIncomingTimeout();
            }
            break;
         case 100001:
            if(this.roomRef.get() != null) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "handleAcceptOverTimeError");
               ((AVCallRoomDataImpl)this.roomRef.get()).handleAcceptTimeout();
            }
            break;
         case 100002:
            if(this.roomRef.get() != null) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "handlePairResponseOverTime");
               ((AVCallRoomDataImpl)this.roomRef.get()).handlePairResponseTimeout();
            }
            break;
         case 100003:
            if(this.roomRef.get() != null) {
               AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "handleMultiResponseOverTime");
               ((AVCallRoomDataImpl)this.roomRef.get()).handleMultiResponseTimeout();
            }
            break;
         default:
            AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "error code !!!!  " + msg.what);
            break;
         }

      }
   }

   /**
    * onSuccess may receive null, as muteMember passes for the current user.
    */
   public interface OnAdminActionCallback<T> {
      void onSuccess(T result);

      /**
       * Called when the server request fails; the remove paths also show a failure toast before
       * calling it.
       */
      void onFailure();
   }
}
