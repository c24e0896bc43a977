/*
 * Maps a multi AV conversation status reply onto a GetMultiAVConversationStatusCallback held in a
 * package field. Success passes only the integer ConversationStatus, while AV and web API errors
 * are logged under GetMultiAVConversationStatusUtil.logTag and end in onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.GetMultiAVConversationStatusResult;

final class GetMultiAVConversationStatusAdapter extends FSAVHttpCallback<GetMultiAVConversationStatusResult>{

    GetMultiAVConversationStatusUtil.GetMultiAVConversationStatusCallback callback;

    @Override
    public void onSuccess(GetMultiAVConversationStatusResult result) {
        // Each path null-checks callback, so an unassigned field drops the status and leaves only
        // the failure logs.
        if (callback != null) {
            callback.onStatus(result.ConversationStatus);
        }
    }

    @Override
    public void onAVError(AVResponseCode errorCode) {
        AVLogUtils.logWithCallInfo(GetMultiAVConversationStatusUtil.logTag, "failed with AVResponseCode:" + errorCode.toString());
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onWebApiError(int errorCode, String errorMessage) {
        AVLogUtils.logWithCallInfo(GetMultiAVConversationStatusUtil.logTag, "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
        if (callback != null) {
            callback.onFailed();
        }
    }
}
