/*
 * Wraps one Tencent AVContext, created in the constructor, and forwards start and stop, room entry
 * and exit, mic, camera, audio output and quality queries to it. It also caches the mic, camera,
 * front-camera and video-room flags that the getters return. Room entry and exit share
 * roomInProgress and destroyed: destroy() keeps the context reference while a room operation is
 * pending, and the room listener then destroys the context again when the completion arrives.
 * Camera and audio-output results come back through the two member callbacks, which forward them
 * to whatever callback the latest enableCamera or setAudioOutputMode call stored. Most room, audio
 * and camera methods dereference avContext directly, so they must run before destroy() clears it.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSON;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentAVSDKCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.beans.RoomQualityParam;
import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;

public class FSAVContext implements IFSAVContext {

	private static final String tag = FSAVContext.class.getSimpleName();

	/**
	 * Non-null from construction until destroy() runs with no room operation pending; only
	 * destroy() sets it to null.
	 */
	private AVContext avContext = null;
	private boolean micEnabled = true;  //默认为打开麦克风
	private boolean cameraEnabled = false;  //默认为关闭摄像头
	private boolean speakerEnabled = false;  //默认为关闭扬声器
	/**
	 * Recorded by enterRoom and only read back by isVideoRoom; the SDK is not told about it.
	 */
	private boolean videoRoom = false;
	/**
	 * Flipped by switchCamera only when the SDK returns 1003, so any other return code leaves the
	 * cached side unchanged.
	 */
	private boolean frontCamera = true;
	/**
	 * Overwritten on each enableCamera call, so only the most recent caller receives the
	 * completion.
	 */
	private FTencentAVSDKCallback.OnEnableCameraCallback enableCameraCallback = null;
	private IHandFreeCallback handFreeCallback;
	private FTencentAVSDKCallback.OnRoomStatusCallback roomStatusCallback;
	private int cameraIndex = 0;
	private boolean roomInProgress = false;//标记 开启房间/退出房间 流程是否正在进行中
	/**
	 * Set once by destroy() and never reset; the room completions check it to decide whether to
	 * destroy the context instead of notifying the caller.
	 */
	private boolean destroyed = false;

	public FSAVContext(final Context context) {
		avContext = AVContext.createInstance(context);
	}


	@Override
	public AVVideoCtrl getVideoCtrl() {
		// Returns null once destroy() has cleared the context.
		return (avContext != null) ? avContext.getVideoCtrl() : null;
	}

	@Override
	public void start(AVContext.StartParam param, AVCallback callback) {
		AVLogUtils.logWithCallInfo(tag, "[start]");
		if (avContext != null) {
			avContext.start(param, callback);
		} else {
			AVLogUtils.logWithCallInfo(tag, "[start] mAVContext is null!");
			// Reports the fixed code 30000000 with an empty message, so the caller still gets a
			// completion when no context exists.
			callback.onComplete(30000000, "");
		}
	}


	@Override
	public void stop() {
        AVLogUtils.logWithCallInfo(tag, "[stop]");

		if (avContext != null) {
			// The return code is only logged, never passed back to the caller.
			int iRet = avContext.stop();
            AVLogUtils.logWithCallInfo(tag, "AVContext.stop = " + iRet);
		}
	}

	@Override
	public void destroy() {
        AVLogUtils.logWithCallInfo(tag,"FSAVContext destroy!!!");
		// Set before the SDK destroy so that a room completion arriving later sees it and repeats
		// the destroy.
		destroyed = true;
		if(avContext != null){
			// Any Throwable is caught and logged, so the reference below is still handled even if
			// the SDK destroy fails.
			try{
				avContext.destroy();
			}catch (Throwable e){
				e.printStackTrace();
				AVLogUtils.logWithCallInfo(tag, Log.getStackTraceString(e));
			}

			// While enter or exit is pending, the reference is kept because the room listener
			// calls avContext.destroy() on completion and would otherwise hit a null field.
			if(!roomInProgress){
				avContext = null;
			}
		}
	}

	@Override
	public void enterRoom(long roomId, boolean isVideoRoom, final FTencentAVSDKCallback.OnRoomStatusCallback callback) {
        AVLogUtils.logWithCallInfo(tag, "fsavContext enterRoom  " + destroyed);
		// Kept so that exitRoom can report a synchronous exit failure to the same caller.
		roomStatusCallback = callback;
		videoRoom = isVideoRoom;
		// The long room id is cast to int, which keeps only the low 32 bits, e.g. 4294967297L
		// becomes 1.
		AVRoomMulti.EnterParam.Builder builder = new AVRoomMulti.EnterParam.Builder((int) roomId);
		// The room is entered as role "Host" with auth -1 and a null auth buffer, and is
		// auto-created if absent, with the mic and speaker on and HD audio off.
		builder.auth(-1L, null).avControlRole("Host").autoCreateRoom(true).isEnableHdAudio(false).isEnableSpeaker(true).isEnableMic(true);
		builder.audioCategory(0)//设置音频类型
				.videoRecvMode(1);//设置默认自动接收

		//进行进入房间操作
		roomInProgress = true;
		// roomInProgress is set just before this call, so a destroy() while waiting for the
		// completion keeps the reference.
		avContext.enterRoom(new AVRoomMulti.EventListener() {
			@Override
			public void onEnterRoomComplete(int i) {
				AVLogUtils.logWithCallInfo(tag, "mRoomDelegate.onEnterRoomComplete result = " + i + "  hasBeenDestroy " + destroyed);
				// Cleared before the destroyed check, so a later destroy() is free to null the
				// reference.
				roomInProgress = false;
				if(destroyed) {
					// The context was destroyed while entering, so it is destroyed again and the
					// caller is not notified; avContext itself stays non-null.
					avContext.destroy();
				}else {
					// Passes the SDK result code through unchanged.
					callback.onRoomStatus(i);
				}
			}

			@Override
			public void onExitRoomComplete() {
				roomInProgress = false;
				if(destroyed) {
					avContext.destroy();
				}else {
					AVLogUtils.logWithCallInfo(tag, "mRoomDelegate.onExitRoomComplete result = " + 0);
					// A completed exit is reported through onRoomError with code 0, the same
					// callback exitRoom uses for synchronous failures.
					callback.onRoomError(0);
				}
			}

			@Override
			public void onRoomDisconnect(int errCode) {
			}

			@Override
			public void onEndpointsUpdateInfo(int eventid, String[] identifiers) {
				// Forwarded even after destroy(), because this path has no destroyed check.
				callback.onRoomMembersStatus(eventid, identifiers);
			}

			@Override
			public void onPrivilegeDiffNotify(int privilege) {

			}

			@Override
			public void onSemiAutoRecvCameraVideo(String[] identifiers) {
			}

			@Override
			public void onCameraSettingNotify(int arg0, int arg1, int arg2) {

			}

			@Override
			public void onRoomEvent(int arg0, int arg1, Object arg2) {

			}
		}, builder.build());
	}


	@Override
	public void exitRoom() {
        AVLogUtils.logWarning(tag, "exitRoom!!");
		// Marks the exit as pending so that a destroy() before onExitRoomComplete keeps the
		// reference.
		roomInProgress = true;
		int exitRet = avContext.exitRoom();
		if (exitRet == 0) {
            AVLogUtils.logWarning(tag, "exit room success!");
		} else {
            AVLogUtils.logWarning(tag, "exit room failed!" + exitRet);
		}
		// A successful exit is reported by onExitRoomComplete; a failed one gets no completion.
		if (exitRet != 0 && roomStatusCallback != null) {
			roomStatusCallback.onRoomError(exitRet);
		}
	}

	@Override
	public boolean enableMic(boolean enable) {
        AVLogUtils.logWarning(tag, "when enableMic ,enable = " + enable);
		// Cached before the SDK call and kept even when the SDK returns false, so isMicEnabled
		// reflects the request rather than the result.
		micEnabled = enable;
		boolean micOpenSuccess = avContext.getAudioCtrl().enableMic(enable);
        AVLogUtils.logWarning(tag, "enableMic micOpenSuccess=" + micOpenSuccess);
		return micOpenSuccess;
	}

	@Override
	public void enableCamera(boolean enable, FTencentAVSDKCallback.OnEnableCameraCallback callback) {
		enableCameraCallback = callback;
		// Camera id 0 is always passed; the outcome arrives in mEnableCameraCompleteCallback,
		// which updates cameraEnabled.
		avContext.getVideoCtrl().enableCamera(0, enable, mEnableCameraCompleteCallback);
	}

	@Override
	public boolean setAudioOutputMode(boolean outputMode, IHandFreeCallback callback) {
		this.handFreeCallback = callback;
		// Speaker maps to mode 1 and headset to mode 0; isSpeakerOutput reads mode 1 back as
		// speaker.
		boolean isReturnImmediately = avContext.getAudioCtrl().setAudioOutputMode(outputMode ? 1 : 0);
		if (isReturnImmediately) {
            AVLogUtils.logInfo(tag, "[setAudioOutputMode]" + (outputMode ? "SPEAKER" : "HEADSET") + " immediately return success!");
		} else {
            AVLogUtils.logWithCallInfo(tag, "[setAudioOutputMode]" + (outputMode ? "SPEAKER" : "HEADSET") + " immediately return failed!");
		}
		return isReturnImmediately;
	}

	@Override
	public void switchCamera(AVVideoCtrl.SwitchCameraCompleteCallback callback) {
		// Passes 1 while the cached side is front and 0 otherwise; the completion goes straight to
		// the caller's callback.
		int ret = avContext.getVideoCtrl().switchCamera(frontCamera ? 1 : 0, callback);
		if (1003 == ret) {
			frontCamera = !frontCamera;
		}
	}

	@Override
	public boolean isFrontCamera() {
		return frontCamera;
	}

	@Override
	public void setFrontCamera(boolean isFront) {
		this.frontCamera = isFront;
	}

	@Override
	public boolean isMicEnabled() {
		return micEnabled;
	}

	@Override
	public boolean isCameraEnabled() {
		return cameraEnabled;
	}

	@Override
	public boolean isSpeakerOutput() {
		// Queried from the SDK each time rather than cached, and false when there is no context.
		return avContext != null && avContext.getAudioCtrl().getAudioOutputMode() == 1;
	}

	@Override
	public boolean isVideoRoom() {
		return videoRoom;
	}

	@Override
	public void startTraeService() {
        AVLogUtils.logWarning(tag, "perform startAudioTRAEService");
		avContext.getAudioCtrl().startTRAEService();
	}

	@Override
	public void stopTraeService() {
        AVLogUtils.logWarning(tag, "perform stopAudioTRAEService");
		avContext.getAudioCtrl().stopTRAEService();
	}

	@Override
	public void setAudioDelegate() {
		// Until this is called, audioDelegate receives nothing, so handFreeCallback never fires.
		avContext.getAudioCtrl().setDelegate(audioDelegate);
	}

	@Override
	public int getRoomId() {
		// Assumes a room exists; getRoom() returning null here would throw.
		return avContext.getRoom().getRoomId();
	}

	@Override
	public String getQualityTips() {
		return (avContext != null && avContext.getAudioCtrl() != null) ? avContext.getAudioCtrl().getQualityTips() : null;
	}

	@Override
	public RoomQualityParam getQualityParam() {
		if (avContext != null) {
			AVRoomMulti room = avContext.getRoom();
			// An empty or absent quality string yields null, and a string fastjson cannot parse is
			// logged and also yields null.
			if (room != null && !TextUtils.isEmpty(room.getQualityParam())) {
				try {
					return JSON.parseObject(room.getQualityParam(), RoomQualityParam.class);
				} catch (Exception e) {
                    AVLogUtils.logWithCallInfo(tag, Log.getStackTraceString(e));
				}
			}
		}
		return null;
	}

	/**
	 * 设置网络类型
	 */
	@Override
	public void setNetType(int iNetType) {
		if (avContext != null) {
			AVRoomMulti room = avContext.getRoom();
			if (room != null) {
				// Silently does nothing when there is no context or no room yet.
				room.setNetType(iNetType);
			}
		}
	}

	/**
	 * 绑定render和holder
	 */
	@Override
	public void setRenderMgrAndHolder(GraphicRendererMgr renderMgr, SurfaceHolder holder) {
		if (avContext != null) {
			avContext.setRenderMgrAndHolder(renderMgr, holder);
		}
	}

	@Override
	public AVRoomMulti getRoom() {
		return avContext.getRoom();
	}

	/**
	 * cameraEnabled changes only when a callback was stored and the result is 0, so a failed
	 * toggle keeps the previous state.
	 */
	private AVVideoCtrl.EnableCameraCompleteCallback mEnableCameraCompleteCallback = new AVVideoCtrl.EnableCameraCompleteCallback() {
		@Override
		protected void onComplete(boolean isEnable, int result) {
			super.onComplete(isEnable, result);

            AVLogUtils.logWarning(tag, "mEnableCameraCompleteCallback.onComplete enable = " + isEnable + ",result=" + result);
			if (enableCameraCallback != null){
				if(result == 0){
					cameraEnabled = isEnable;
                    enableCameraCallback.onEnableCameraSuccess();
				}else{
					enableCameraCallback.onEnableCameraFailed();
				}
			}
		}
	};

	/**
	 * Forwards output mode changes to the handFreeCallback from the latest setAudioOutputMode
	 * call.
	 */
	private AVAudioCtrl.Delegate audioDelegate = new AVAudioCtrl.Delegate() {
		@Override
		protected void onOutputModeChange(int audioMode) {
			super.onOutputModeChange(audioMode);

            AVLogUtils.logWithCallInfo(tag, "onOutputModeChange outputMode=" + audioMode + "time : "
					+ (System.currentTimeMillis()));
			if (handFreeCallback != null) {
				handFreeCallback.onOutputModeChanged(audioMode);
			}
		}
	};



}
