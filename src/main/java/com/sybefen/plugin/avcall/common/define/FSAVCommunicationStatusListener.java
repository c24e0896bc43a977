/*
 * Groups the callback interfaces a call uses at each stage: getting ready in the room, placing a
 * call, accepting, cancelling, refusing, toggling or switching the camera, clicking a member's
 * video view, and adding members. The Call, Accept and their Ex variants all extend
 * OnLoginRoomStatusListener, so each receives onReady and onStatusChanged. The Ex variants add one
 * failure callback carrying the WebApiFailureType, an error code and message, two levels and a
 * response error code. The camera and member-click listeners only re-expose FTencentAVSDKCallback
 * callbacks under this class's names.
 */
package com.sybefen.plugin.avcall.common.define;

import com.sybefen.fshttp.web.http.WebApiFailureType;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentAVSDKCallback;

public class FSAVCommunicationStatusListener {

    public interface OnLoginRoomStatusListener {

        void onReady();

        void onStatusChanged(int status);

    }

    /**
     * 登录AVRoom状态的接口 -- 通话前的准备时间
     */
    public interface OnCallStatusListener extends OnLoginRoomStatusListener {

    }

    /**
     * Same readiness and status callbacks as OnCallStatusListener, plus onCallFailed for reporting
     * why placing the call failed.
     */
    public interface OnCallStatusExListener extends OnLoginRoomStatusListener {
        void onCallFailed(final WebApiFailureType failureType, final int errorCode, final String errorMessage,int curLevel, int requestedLevel,int responseErrorCode);
    }

    /**
     * 邀请者取消通话状态的接口
     */
    public interface OnCancelStatusListener {

    }

    /**
     * 被邀请方接受互动状态的接口
     */
    public interface OnAcceptStatusListener extends OnLoginRoomStatusListener {

    }

    public interface OnAcceptStatusExListener extends OnLoginRoomStatusListener {
        void onAcceptFailed(final WebApiFailureType failureType, final int errorCode, final String errorMessage,int curLevel, int requestedLevel,int responseErrorCode);
    }

    /**
     * Declares no methods, like OnCancelStatusListener, so implementing it adds no callbacks.
     */
    public interface OnRefuseStatusListener {

    }


    /**
     * 在通话过程中开关摄像头状态的接口
     */
    public interface OnEnableCameraListener extends FTencentAVSDKCallback.OnEnableCameraCallback {

    }

    /**
     * 在通话过程中切换前后摄像头状态的接口
     */
    public interface OnSwitchCameraListener extends FTencentAVSDKCallback.OnSwitchCameraCallback {

    }

    public interface OnMemberVideoViewClickListener extends FTencentAVSDKCallback.OnMemberVideoViewClickCallback {

    }

    /**
     * Progress reports carry a total person count through onAddMembersProgress, and
     * onAddMembersDone signals the end.
     */
    public interface OnAddMembersListener {

        void onAddMembersDone();

        void onAddMembersProgress(int totalPersonNum);
    }

}
