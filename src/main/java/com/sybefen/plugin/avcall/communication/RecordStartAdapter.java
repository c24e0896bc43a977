/*
 * Turns a record-start reply into calls on the OnStartRecordCallback held in a package field.
 * Success passes the whole RecordStartResult, and AV or web API errors are logged under
 * RecordStartUtils.logTag and become onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.RecordStartResult;

final class RecordStartAdapter extends FSAVHttpCallback<RecordStartResult>{

    RecordStartUtils.OnStartRecordCallback callback;

    @Override
    public void onSuccess(RecordStartResult result) {
        // Every path null-checks callback, so with the field unset, results are dropped and only
        // failures leave a log.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onAVError(AVResponseCode errorCode) {
        AVLogUtils.logWithCallInfo(RecordStartUtils.logTag, "failed with AVResponseCode:" + errorCode.toString());
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onWebApiError(int errorCode, String errorMessage) {
        AVLogUtils.logWithCallInfo(RecordStartUtils.logTag, "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
        if (callback != null) {
            callback.onFailed();
        }
    }
}
