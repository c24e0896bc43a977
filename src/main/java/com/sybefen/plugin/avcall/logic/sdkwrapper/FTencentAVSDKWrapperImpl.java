/*
 * Wraps the IM login and the AV context lifecycle behind one process-wide instance. init4 sets up
 * TIMManager. login2 logs into IM and then starts an FSAVContext, and the listener hears success
 * only after that start reports 0. enterRoom, the mic, camera and speaker calls, and recording all
 * go through mAVContext, while the FSAVUIControl built by setVideoContainer draws the video and
 * gets rotations from an orientation listener. Because mDestroyed is checked inside the
 * asynchronous callbacks, a destroy that lands mid-login or mid-entry tears the context down. The
 * expected order is init4, login2, enterRoom and the view calls, with destroy last.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.AVUserLoginInfo;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.FSAVContext;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IFSAVContext;
import com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext.IHandFreeCallback;
import com.sybefen.plugin.avcall.logic.sdkwrapper.beans.RoomQualityParam;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVUIControl;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;
import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.utils.PhoneStatusTools;

import java.util.List;

/**
 * 对腾讯AV Android SDK进行了一次包装
 *
 */
public class FTencentAVSDKWrapperImpl implements IFTencentAVSDKWrapper {
    private static final String TAG = FTencentAVSDKWrapperImpl.class.getSimpleName();

    private Context mContext;

    /**
     * Null until login2's IM login succeeds, and set back to null when the AV start fails or the
     * context is destroyed, so most accessors check it and return false or null.
     */
    private IFSAVContext mAVContext = null;

    //视频界面业务逻辑
    private FSAVUIControl mUIControl;

    /**
     * Set to the login identifier once IM login succeeds; it is compared with view params to tell
     * the self video from remote video.
     */
    private String mUserId = "";

    /**
     * Cleared by destroy and by the destroyed checks in the async callbacks, so the next
     * getInstance builds a fresh wrapper.
     */
    private static FTencentAVSDKWrapperImpl sInstance = null;

    /**
     * Keeps exitRoom from running twice; it is reset to false each time a room status arrives
     * while not destroyed.
     */
    private boolean mRoomExited = false;
    /**
     * Set by destroy and never reset on this instance; callbacks still in flight check it and tear
     * down instead of going on.
     */
    private boolean mDestroyed = false;

    private RoomType mRoomType = RoomType.ROOM_PAIR;

    /**
     * Bound to the looper of the thread that builds the wrapper; it delays the mic enable after
     * room entry.
     */
    private Handler mHandler;

    //获取实例
    public static synchronized FTencentAVSDKWrapperImpl getInstance() {
        if (sInstance == null) {
            sInstance = new FTencentAVSDKWrapperImpl();
        }
        return sInstance;
    }

    public FTencentAVSDKWrapperImpl() {
        // A no-argument Handler needs a looper on the current thread, so the wrapper must be
        // created on a looper thread such as the main thread.
        mHandler = new Handler();
    }

    /**
     * Kept so that a UI control created later by setVideoContainer can still be given the callback
     * passed to enterRoom.
     */
    private FTencentAVSDKCallback.OnRoomStatusCallback mRoomStatusCallback;

    /**
     * Stores the context and room type and starts TIMManager with debug logging; it must run
     * before login2 and setVideoContainer, which both use mContext. The status listener only logs
     * forced-offline and expired-signature events.
     */
    @Override
    public void init4(Context context, RoomType roomType) {
        mRoomType = roomType;
        mContext = context;
        TIMManager.getInstance().setLogLevel(TIMLogLevel.DEBUG);
        TIMManager.getInstance().init(mContext);
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                //被踢下线
                AVLogUtils.logWithCallInfo(TAG, "onForceOffline");
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                AVLogUtils.logWithCallInfo(TAG, "onUserSigExpired");
            }
        });
    }

    /**
     * 登录
     *
     * @param loginInfo
     * @param listener
     */
    @Override
    public void login2(final AVUserLoginInfo loginInfo,
                      final FTencentAVSDKCallback.OnLoginStatusListener listener) {
        // Login must begin on the main thread; any other thread throws here, before any SDK call.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException("FTencentAVSDKWrapperImpl init must be main thread!");
        }

        // The app id for the third party is SdkAppId as a decimal string, so 1234 becomes "1234";
        // the same conversion feeds the AV start parameters below.
        TIMUser user = new TIMUser();
        user.setAccountType(loginInfo.AccountType);
        user.setAppIdAt3rd(Integer.toString(loginInfo.SdkAppId));
        user.setIdentifier(loginInfo.Identifier);
        final long startTime = System.currentTimeMillis();
        TIMManager.getInstance().login(loginInfo.SdkAppId, user, loginInfo.UserSig, new TIMCallBack() {
            @Override
            public void onSuccess() {            //登录IM成功
                AVLogUtils.logWithCallInfo(TAG, "[login]TIMManager login success.Login time = " + (System.currentTimeMillis() - startTime) + "ms");

                // A destroy made while IM login was in flight wins: no AV context is created and
                // the listener is never called back.
                if (mDestroyed) {  //已经关闭！
                    sInstance = null;
                    AVLogUtils.logWithCallInfo(TAG, "[login]avcontext has been destroy, so return");
                    return;
                }

                // The AV context is created only here, after IM login, so every AV call made
                // before this point sees mAVContext as null.
                mAVContext = new FSAVContext(mContext);
                mUserId = loginInfo.Identifier;

                AVContext.StartParam startParam = new AVContext.StartParam();
                startParam.sdkAppId = loginInfo.SdkAppId;
                startParam.accountType = loginInfo.AccountType;
                startParam.appIdAt3rd = Integer.toString(loginInfo.SdkAppId);
                startParam.identifier = loginInfo.Identifier;

                final long currentTimeMillis = System.currentTimeMillis();
                mAVContext.start(startParam, new AVCallback() {
                    @Override
                    public void onComplete(int result, String s) {
                        AVLogUtils.logWithCallInfo(TAG, "[start] mStartContextCompleteCallback  result=" + result + "," + s + ",time=" + (System.currentTimeMillis() - currentTimeMillis));

                        // A non-zero start result drops the context and reports code 2, while an
                        // IM login failure reports code 1, so listeners can tell the two stages
                        // apart.
                        if (result != 0) {
                            mAVContext = null;
                            listener.onLoginFailed(2);
                            return;
                        }
                        listener.onLoginSuccess();
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "TIMManager.getInstance().login failed, imsdk error code  = " + code + ", desc = " + desc);
                AVLogUtils.logWithCallInfo(TAG, "TIMManager.getInstance().login failed, imsdk error code  = " + code + ", desc = " + desc);
                listener.onLoginFailed(1);
            }
        });
    }


    /**
     * 释放AVContext
     */
    @Override
    public void destroy() {
        // The singleton is cleared and the flag set first, so in-flight login and room callbacks
        // see it and clean up on their own. The orientation listener is disabled before the UI
        // control goes, because the listener calls setRotation on mUIControl.
        sInstance = null;
        AVLogUtils.logWithCallInfo(TAG, "perform destroy！ ");
        mDestroyed = true;
        if (null != mUIControl) {
            disableOrientationListener();
            mUIControl.destroy();
            mUIControl = null;
        }

        // If login has not yet created the context, nothing is stopped here; the login callback's
        // mDestroyed check covers that case.
        if (mAVContext == null) {
            AVLogUtils.logWithCallInfo(TAG, "when destroy,mAVContext == null");
        } else {
            destroyAVContext();
        }
    }

    /**
     * Stops the AV context, logs out of IM, then destroys the context and clears the field;
     * mAVContext must be non-null on entry, since stop runs before any check.
     */
    private void destroyAVContext() {
        AVLogUtils.logWithCallInfo(TAG, "destroyAVContext");
        mAVContext.stop();
        AVLogUtils.logWithCallInfo(TAG, "mStopContextCompleteCallback.OnComplete,perform destroy!");
        TIMManager.getInstance().logout();
        if (mAVContext != null) {
            mAVContext.destroy();
            mAVContext = null;
        }
    }

    /**
     * 进入房间
     *
     * @param relationId    关系Id
     * @param isEnableMic   是否打开Mic
     * @param roomCallback 房间回调
     */
    @Override
    public void enterRoom(long relationId, boolean isEnableMic, final FTencentAVSDKCallback.OnRoomStatusCallback roomCallback) {
        // The callback is stored and passed to any existing UI control before the destroyed check,
        // so a UI built later can still report room status.
        mRoomStatusCallback = roomCallback;
        if (mUIControl != null) {
            mUIControl.setRoomStatusCallback(mRoomStatusCallback);
        }
        // After destroy, entering a room only tears down a leftover context and never calls
        // roomCallback; otherwise mAVContext must be non-null, which needs a successful login2
        // first.
        if (mDestroyed) {  //已经关闭！
            sInstance = null;
            AVLogUtils.logWithCallInfo(TAG, "avcontext has been destroy, so return");
            if (mAVContext != null) {
                destroyAVContext();
            }
        } else {
            mAVContext.enterRoom(relationId, isEnableMic, new FTencentAVSDKCallback.OnRoomStatusCallback() {
                @Override
                public void onRoomStatus(int roomStatus) {

                    // When destroy arrives during entry, this does the same teardown as
                    // destroyAVContext inline, and the room status is not forwarded.
                    if (mDestroyed) {  //已经关闭！
                        sInstance = null;
                        AVLogUtils.logWithCallInfo(TAG, "avcontext has been destroy, so return");
                        mAVContext.stop();
                        TIMManager.getInstance().logout();
                        if (mAVContext != null) {
                            mAVContext.destroy();
                            mAVContext = null;
                        }
                    } else {
                        // A new room entry re-arms exitRoom, and audio is set up before the caller
                        // hears the status.
                        mRoomExited = false;
                        mAVContext.setAudioDelegate();
                        mAVContext.startTraeService();

                        if (null != roomCallback) {
                            roomCallback.onRoomStatus(roomStatus);
                        }
                        // The mic is enabled 1500 ms later on the handler; the null check skips
                        // this if destroy cleared the context in the meantime.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mAVContext) {
                                    mAVContext.enableMic(true);
                                }
                            }
                        }, 1500);

                        // A UI control built by setVideoContainer before this point got whatever
                        // mAVContext was then, so it is given the live context here.
                        if (mUIControl != null) {
                            mUIControl.setAVContext(mAVContext);
                        }
                    }
                }

                // Errors and member changes are forwarded without the destroyed check used for
                // room status.
                @Override
                public void onRoomError(int errorInfo) {
                    if (roomCallback != null) {
                        roomCallback.onRoomError(errorInfo);
                    }
                }

                @Override
                public void onRoomMembersStatus(int status, String[] userIds) {
                    if (roomCallback != null) {
                        roomCallback.onRoomMembersStatus(status, userIds);
                    }
                }
            });
        }
    }

    /**
     * 退出房间
     */
    @Override
    public void exitRoom() {
        AVLogUtils.logWarning(TAG, "exitRoom");
        // Runs at most once per room entry, because mRoomExited is set here and cleared only by
        // the next room status. The audio service is stopped before leaving the room, the reverse
        // of the entry order.
        if (null != mAVContext && !mRoomExited) {
            mAVContext.stopTraeService();
            AVLogUtils.logWarning(TAG, "perform exitRoom");
            mAVContext.exitRoom();
            mRoomExited = true;
        } else {
            AVLogUtils.logWarning(TAG, "has out of room, not need exit room");
        }
    }

    /**
     * 打开/关闭Mic
     *
     * @param isEnable
     * @return true：成功，false：失败
     */
    @Override
    public boolean enableMicrophone(boolean isEnable) {
        if (null != mAVContext) {
            return mAVContext.enableMic(isEnable);
        } else {
            return false;
        }
    }

    /**
     * 摄像头(自己)打开/关闭
     *
     * @param enable
     */
    @Override
    public void enableCamera(final boolean enable, final FTencentAVSDKCallback.OnEnableCameraCallback callback) {
        AVLogUtils.logWithCallInfo(TAG, "enableCamera enable = " + enable);
        // Without a context nothing happens, and neither callback fires.
        if (null != mAVContext) {
            mAVContext.enableCamera(enable, new FTencentAVSDKCallback.OnEnableCameraCallback() {
                @Override
                public void onEnableCameraFailed() {
                    //操作失败！
                    AVLogUtils.logWarning(TAG, "enableCamera complete callback ,failed!,enable = " + enable);
                    if (callback != null) {
                        callback.onEnableCameraFailed();
                    }
                }

                @Override
                public void onEnableCameraSuccess() {
                    //操作成功！
                    AVLogUtils.logWarning(TAG, "enableCamera complete callback,success!,enable = " + enable);

                    // On success the UI control is told which user id is the local one.
                    if (mUIControl != null) {
                        mUIControl.setSelfUserId(mUserId);
                    }
                    if (callback != null) {
                        callback.onEnableCameraSuccess();
                    }
                }
            });
        }
    }

    /**
     * 打开/关闭扬声器(免提)
     *
     * @param enable
     * @return true 设置成功 false设置失败
     */
    @Override
    public boolean setHandFree(boolean enable, IHandFreeCallback handFreeCallback) {
        if (mAVContext != null) {
            return mAVContext.setAudioOutputMode(enable, handFreeCallback);
        }
        return false;
    }

    /**
     * 返回是否已经静音
     *
     * @return true静音,false没静音
     */
    @Override
    public boolean isMicMuted() {
        if (mAVContext != null) {
            // Muted is the inverse of mic enabled; with no context it reports not muted.
            return !mAVContext.isMicEnabled();
        }
        return false;
    }

    /**
     * 返回摄像头是否已经打开
     *
     * @return true 摄像头已经打开,false 摄像头没打开
     */
    @Override
    public boolean isCameraOn() {
        if (mAVContext != null) {
            return mAVContext.isCameraEnabled();
        }
        return false;
    }

    /**
     * 是否已开启扬声器
     *
     * @return
     */
    @Override
    public boolean isSpeakerOn() {
        if (mAVContext != null) {
            return mAVContext.isSpeakerOutput();
        }
        return false;
    }

    /**
     * 切换前后摄像头
     */
    @Override
    public void switchCamera(final FTencentAVSDKCallback.OnSwitchCameraCallback callback) {
        // Needs a live context and a non-null callback. The front-camera flag is flipped only when
        // the result is 0, so a failed switch leaves it unchanged.
        mAVContext.switchCamera(new AVVideoCtrl.SwitchCameraCompleteCallback() {
            //切换摄像头完成回调，result=0成功，其他失败
            @Override
            protected void onComplete(int i, int result) {
                super.onComplete(i, result);
                AVLogUtils.logWarning(TAG, " mSwitchCameraCompleteCallback.onComplete cameraId = " + i + ",result = " + result);

                if (result == 0) { //切换成功！
                    mAVContext.setFrontCamera(!mAVContext.isFrontCamera());
                    callback.onSwitchCameraSuccess();

                } else { //切换失败！
                    callback.onSwitchCameraFailed();
                }
            }
        });
    }

    /**
     * 隐藏视频窗口
     */
    @Override
    public void hideVideo() {
        if (mUIControl != null) {
            mUIControl.hideVideo();
        }
    }

    @Override
    public void showVideo() {
        if (mUIControl != null) {
            mUIControl.showVideo();
        }
    }

    /**
     * 设置VideoContainer
     *
     * @param videoContainer
     * @param controlMode
     */
    @Override
    public void setVideoContainer(ViewGroup videoContainer, int controlMode) {
        AVLogUtils.logWarning(TAG, "setVideoContainer == " + videoContainer);

        // Each call adds a new full-size GLRootView to the container and replaces any previous UI
        // control. mAVContext may still be null at this point; enterRoom's room status supplies it
        // later.
        GLRootView rootView = new GLRootView(mContext);
        videoContainer.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mUIControl = new FSAVUIControl(mContext, mAVContext, rootView, controlMode);
        mUIControl.setRoomStatusCallback(mRoomStatusCallback);
        // The orientation listener is created once and enabled again with each container.
        ensureOrientationListener();
        enableOrientationListener();
    }

    /**
     * 显示单个视屏窗口
     *
     * @param videoViewParam
     */
    @Override
    public void showOneVideoView(FSAVVideoViewParam videoViewParam) {
        // Unlike the other view methods, a missing UI control throws here instead of logging and
        // returning.
        if (mUIControl == null) {
            throw new IllegalArgumentException("before invoke showOneVideoView,it must invoke setVideoContainer");
        }
        if (videoViewParam == null) {
            AVLogUtils.logWithCallInfo(TAG, "showOneVideoView param == null");
            return;
        }
        // The first shown view passes the self user id once; mVideoViewShown is never reset, so
        // later calls skip this step.
        if (!mVideoViewShown) {
            mUIControl.setSelfUserId(mUserId);
            mVideoViewShown = true;
        }

        // The param's userId must be non-null; an id matching the login identifier goes to the
        // self view, and any other id goes to a remote view.
        if (videoViewParam.userId.equals(mUserId)) {  //自己的视屏数据
            mUIControl.showSelfVideoView(videoViewParam);
        } else {
            mUIControl.showRemoteVideoView(videoViewParam, mUserId);
        }
    }

    /**
     * 关闭一个视频窗口
     *
     * @param userId
     */
    @Override
    public void closeOneVideoView(String userId) {
        if (null == mUIControl) {
            AVLogUtils.logWithCallInfo(TAG, "when closeOneVideoView,mAVUIControl == null ,return");
            return;
        }

        if (userId.equals(mUserId)) {  //自己的视屏数据
            mUIControl.closeSelfVideoView(userId);
        } else {
            mUIControl.closeRemoteVideoView(userId);
        }
    }

    /**
     * 显示多个视频窗口
     */
    @Override
    public void showMultiVideoView(List<FSAVVideoViewParam> videoViewParamList, String selfUserId) {
        if (null == mUIControl) {
            AVLogUtils.logWithCallInfo(TAG, "when showMultiVideoView,mAVUIControl == null ,return");
            return;
        }
        mUIControl.showMultiVideoView(videoViewParamList, selfUserId);
    }

    /**
     * 关闭多个视频窗口
     *
     * @param userIdList
     */
    @Override
    public void closeMultiVideoView(List<String> userIdList, String selfUserId) {
        if (null == mUIControl) {
            AVLogUtils.logWithCallInfo(TAG, "when closeMultiVideoView,mAVUIControl == null ,return");
            return;
        }
        // selfUserId is not used; only the id list reaches the UI control.
        mUIControl.closeMultiVideoView(userIdList);
    }

    /**
     * 注册视频窗口点击监听器
     */
    @Override
    public void registerMemberVideoViewClickListener(FTencentAVSDKCallback.OnMemberVideoViewClickCallback Callback) {
        if (null == mUIControl) {
            AVLogUtils.logWithCallInfo(TAG, "when registerMemberVideoViewClickListener,mAVUIControl == null ,return");
            return;
        }
        mUIControl.setMemberVideoViewClickCallback(Callback);
    }


    /**
     * 网络模式设置
     *
     * @param mode 网络模式
     */
    @Override
    public void setRoomMode(int mode) {
        if (mAVContext != null) {
            mAVContext.setNetType(mode);
        }
    }

    /**
     * Set by the first showOneVideoView and never cleared on this instance.
     */
    boolean mVideoViewShown = false;

    /**
     * 开始录制
     *
     * @param roomInfo    需要录制的房间信息
     * @param recordParam 录制参数
     * @param callback    录制结果
     */
    @Override
    public void startRecord(final TIMAvManager.RoomInfo roomInfo, TIMAvManager.RecordParam recordParam, final FTencentRecordCallback callback) {
        // The room id always comes from the current context and overwrites any value the caller
        // set in roomInfo, so a live context is required.
        roomInfo.setRoomId(mAVContext.getRoomId());

        // The SDK error code is passed through, and the description string is dropped.
        TIMAvManager.getInstance().requestMultiVideoRecorderStart(roomInfo, recordParam, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                callback.onError(i);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * 停止录制
     *
     * @param roomInfo 需要停止录制的房间信息
     * @param callback 录制停止回调
     */
    @Override
    public void stopRecord(TIMAvManager.RoomInfo roomInfo, final FTencentRecordStopCallback callback) {
        // As in startRecord, the room id comes from the live context; on success the returned list
        // is handed on as the file ids.
        roomInfo.setRoomId(mAVContext.getRoomId());
        TIMAvManager.getInstance().requestMultiVideoRecorderStop(roomInfo, new TIMValueCallBack<List<String>>() {

            @Override
            public void onError(int i, String s) {
                callback.onError(i);
            }

            @Override
            public void onSuccess(List<String> list) {
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public String getRoomKey() {
        // Returns the context's quality tips text, or null when there is no context.
        if (mAVContext != null) {
            return mAVContext.getQualityTips();
        }
        return null;
    }

    /**
     * 获取房间质量参数
     *
     * @return
     */
    @Override
    public RoomQualityParam getRoomQuality() {
        if (mAVContext != null) {
            return mAVContext.getQualityParam();
        }
        return null;
    }

    /**
     * Created lazily by ensureOrientationListener and kept for the life of the wrapper; destroy
     * only disables it.
     */
    private VideoOrientationEventListener mOrientationListener;

    void ensureOrientationListener() {
        if (null == mOrientationListener) {
            mOrientationListener = new VideoOrientationEventListener(mContext, SensorManager.SENSOR_DELAY_UI);
        }
    }

    void enableOrientationListener() {
        if (null != mOrientationListener) {
            mOrientationListener.enable();
        }
    }

    void disableOrientationListener() {
        if (null != mOrientationListener) {
            mOrientationListener.disable();
        }
    }


    class VideoOrientationEventListener extends OrientationEventListener {
        /**
         * Any negative value here counts as 0 at the first real reading, so a first reading of 5
         * does nothing while 90 rotates.
         */
        int lastOrientation = -25;
        boolean isTablet = true;

        public VideoOrientationEventListener(Context context, int rate) {
            super(context, rate);
            isTablet = PhoneStatusTools.isTablet(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            // -1 is the value OrientationEventListener reports when the orientation is unknown,
            // such as a device lying flat; it is stored so that the next real reading is compared
            // against 0.
            if (orientation == -1) {
                lastOrientation = orientation;
            } else {
                if (lastOrientation < 0) {
                    lastOrientation = 0;
                }

                // Nothing happens until the angle moves at least 20 degrees: with a last value of
                // 90, a reading of 105 is ignored but 115 acts. Readings within 10 degrees of 0
                // snap to 0. The bands 80–100, 170–190 and 260–280 map to 90, 180 and 270. Any
                // other reading sets no rotation but still becomes the new last value.
                if ((orientation - lastOrientation >= 20 || orientation - lastOrientation <= -20) && null != mUIControl) {
                    if (orientation <= 350 && orientation >= 10) {
                        if (orientation > 80 && orientation < 100) {

                            mUIControl.setRotation(90);
                        } else if (orientation > 170 && orientation < 190) {

                            mUIControl.setRotation(180);
                        } else if (orientation > 260 && orientation < 280) {

                            mUIControl.setRotation(270);
                        }
                    } else {
                        mUIControl.setRotation(0);
                    }
                    lastOrientation = orientation;
                }

            }
        }
    }
}
