/*
 * Declares the listener interfaces through which the SDK wrapper reports login, room, camera and
 * video-view click results to callers of the controller methods.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper;

/**
 * AVSDK回调接口类
 */
public interface FTencentAVSDKCallback {

    interface OnLoginStatusListener {
        void onLoginSuccess();

        void onLoginFailed(int ecode);
    }

    interface OnRoomStatusCallback {
        void onRoomStatus(int ecode);

        /**
         * Member events carry a status code plus the array of affected member ids.
         */
        void onRoomMembersStatus(int status, String[] ids);

        void onRoomError(int ecode);
    }

    interface OnEnableCameraCallback {
        void onEnableCameraSuccess();

        void onEnableCameraFailed();
    }

    interface OnSwitchCameraCallback {
        void onSwitchCameraSuccess();

        void onSwitchCameraFailed();
    }

    interface OnMemberVideoViewClickCallback {
        void onMemberVideoViewClick(String id, boolean isBigView);
    }
}
