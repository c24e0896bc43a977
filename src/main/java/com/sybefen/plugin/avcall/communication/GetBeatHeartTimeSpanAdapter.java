/*
 * Forwards a heartbeat time-span reply unchanged to the OnGetBeatHeartTimeSpanCallback held in its
 * package field, and reduces both AV and web API errors to a logged onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.GetBeatHeartTimeSpanResult;

final class GetBeatHeartTimeSpanAdapter  extends FSAVHttpCallback<GetBeatHeartTimeSpanResult>{

    GetBeatHeartTimeSpanUtils.OnGetBeatHeartTimeSpanCallback callback;

    @Override
    public void onSuccess(GetBeatHeartTimeSpanResult result) {
        // callback must be assigned before a successful reply arrives, because this path calls it
        // without the null check used on the failure paths.
        callback.onSuccess(result);
    }

    @Override
    public void onAVError(AVResponseCode errorCode) {
        AVLogUtils.logWithCallInfo("GetBeatHeartTimeSpanUtils", "failed with AVResponseCode:" + errorCode.toString());
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onWebApiError(int errorCode, String errorMessage) {
        AVLogUtils.logWithCallInfo("GetBeatHeartTimeSpanUtils", "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
        if (callback != null) {
            callback.onFailed();
        }
    }
}
