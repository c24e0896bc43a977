/*
 * Adapts HTTP outcomes to a VideoControlUtils.VideoControlCallback held in a package-visible field
 * set by the caller. A result is forwarded as is; both error kinds are logged under a fixed tag
 * and reported as onError.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

final class VideoControlHttpCallback extends FSAVHttpCallback<FSAVHttpResult> {
    VideoControlUtils.VideoControlCallback callback;
    @Override
    public void onSuccess(FSAVHttpResult result) {
        callback.onSuccess(result);
    }

    @Override
    public void onAVError(AVResponseCode code) {
        // The AV code appears only in the log; the listener's onError takes no arguments.
        AVLogUtils.logWithCallInfo("VideoControlUtils","failed with AVResponseCode:"+code.toString());

        if (callback!=null)
            callback.onError();
    }

    @Override
    public void onWebApiError(int errorCode, String error) {
        AVLogUtils.logWithCallInfo("VideoControlUtils","failed with WebApiError:code="+errorCode+",error="+error);

        if (callback!=null)
            callback.onError();
    }
}
