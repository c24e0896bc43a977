/*
 * Maps a double AV conversation status reply onto a GetDoubleAVConversationStatusCallback held in
 * a package field. Success passes only the integer ConversationStatus, while AV and web API errors
 * are logged under the shared logTag and end in onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.GetDoubleAVConversationStatusResult;

final class GetDoubleAVConversationStatusAdapter extends FSAVHttpCallback<GetDoubleAVConversationStatusResult>{

    GetDoubleAVConversationStatusUtil.GetDoubleAVConversationStatusCallback callback;

    @Override
    public void onSuccess(GetDoubleAVConversationStatusResult result) {
        // Every path null-checks callback, so an unassigned field drops the status and leaves only
        // the failure logs.
        if (callback != null) {
            callback.onStatus(result.ConversationStatus);
        }
    }

    @Override
    public void onAVError(AVResponseCode errorCode) {
        AVLogUtils.logWithCallInfo(GetDoubleAVConversationStatusUtil.logTag, "failed with AVResponseCode:" + errorCode.toString());
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onWebApiError(int errorCode, String errorMessage) {
        AVLogUtils.logWithCallInfo(GetDoubleAVConversationStatusUtil.logTag, "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
        if (callback != null) {
            callback.onFailed();
        }
    }
}
