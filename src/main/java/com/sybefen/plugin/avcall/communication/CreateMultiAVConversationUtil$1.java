package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.CreateMultiAVConversationResult;

/**
 * In this variant, transport failures shrink to onFailure while AV errors pass their code to
 * onStatusReceived. The listener is set after construction.
 */
final class CreateMultiAVConversationUtil$1 extends FSAVHttpCallback<CreateMultiAVConversationResult> {
    CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallback callback;

    @Override
    public void onSuccess(CreateMultiAVConversationResult creatMaAVConversationResult) {
        // A success with null login info is reported as failure, so onSuccess never gets null
        // AVUserLoginInfo.
        if (creatMaAVConversationResult.AVUserLoginInfo != null) {
            if (callback != null) {
                callback.onSuccess(creatMaAVConversationResult);
            }
        } else {
            AVLogUtils.logWithCallInfo(CreateMultiAVConversationUtil.TAG, "failed with null AVUserLoginInfo!");
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void onAVError(AVResponseCode responseCode) {
        AVLogUtils.logWithCallInfo(CreateMultiAVConversationUtil.TAG, "failed with AVResponseCode:" + responseCode.toString());
        if (callback != null) {
            callback.onStatusReceived(responseCode.getErrorCode());
        }
    }

    @Override
    public void onWebApiError(int code, String error) {
        AVLogUtils.logWithCallInfo(CreateMultiAVConversationUtil.TAG, "failed with WebApiError:code=" + code + ",error=" + error);
        if (callback != null) {
            callback.onFailure();
        }
    }
}
