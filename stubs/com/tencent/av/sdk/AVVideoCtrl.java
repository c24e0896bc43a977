// Stand-in for the audio/video SDK's camera device: open/close and front/back switch, told to the room's other endpoints.
package com.tencent.av.sdk;

import android.Manifest;
import android.content.pm.PackageManager;

public class AVVideoCtrl {
    public static final int FRONT_CAMERA = 0;
    public static final int BACK_CAMERA = 1;
    static final int VIDEO_KBPS = 400;

    private final AVContext avContext;
    boolean cameraOn;
    private int cameraId = FRONT_CAMERA;

    public static class EnableCameraCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public static class SwitchCameraCompleteCallback {
        protected void onComplete(int cameraId, int result) {
        }
    }

    AVVideoCtrl(AVContext avContext) {
        this.avContext = avContext;
    }

    /** Opening needs a started context and the camera permission; the result comes back on the main looper. */
    public int enableCamera(final int cameraId, final boolean enable, final EnableCameraCompleteCallback callback) {
        final int result;
        if (!avContext.isStarted()) {
            result = AVContext.AV_ERR_CONTEXT_NOT_START;
        } else if (enable && avContext.context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            result = AVContext.AV_ERR_FAILED;
        } else {
            result = AVContext.AV_OK;
            boolean changed = cameraOn != enable;
            // Only this flag changes and no camera device is opened or captured, unlike the SDK,
            // which starts capturing video from the chosen camera.
            cameraOn = enable;
            if (enable) {
                this.cameraId = cameraId;
            }
            if (changed) {
                avContext.broadcast(enable ? AVRoomMulti.EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO : AVRoomMulti.EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO);
            }
        }
        avContext.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(enable, result);
                }
            }
        });
        return result;
    }

    /** Switching needs an open camera; the result comes back on the main looper. */
    public int switchCamera(final int cameraId, final SwitchCameraCompleteCallback callback) {
        final int result = cameraOn ? AVContext.AV_OK : AVContext.AV_ERR_FAILED;
        if (cameraOn) {
            this.cameraId = cameraId;
        }
        avContext.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(cameraId, result);
                }
            }
        });
        return result;
    }

    void release() {
        if (cameraOn) {
            cameraOn = false;
            avContext.broadcast(AVRoomMulti.EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO);
        }
    }
}
