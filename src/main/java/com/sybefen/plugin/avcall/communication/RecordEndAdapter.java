/*
 * Turns a record-end reply into a call on the OnRecordEndUtilsCallback held in a package field.
 * Success passes the integer StatusResult to onStatus, and AV or web API errors are logged under
 * RecordEndUtils.logTag and end in onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.RecordEndResult;

final class RecordEndAdapter extends FSAVHttpCallback<RecordEndResult>{

    RecordEndUtils.OnRecordEndUtilsCallback callback;

    @Override
    public void onSuccess(RecordEndResult result) {
        // Every path null-checks callback, so an unassigned field drops results silently apart
        // from the failure logs.
        if (callback != null) {
            callback.onStatus(result.StatusResult);
        }
    }

    @Override
    public void onAVError(AVResponseCode errorCode) {
        AVLogUtils.logWithCallInfo(RecordEndUtils.logTag, "failed with AVResponseCode:" + errorCode.toString());
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onWebApiError(int errorCode, String errorMessage) {
        AVLogUtils.logWithCallInfo(RecordEndUtils.logTag, "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
        if (callback != null) {
            callback.onFailed();
        }
    }
}
