package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.CreateSecondDoubleAVConversationResult;

/**
 * In this variant, transport failures shrink to onFailure while AV errors pass their code on. The
 * listener is set after construction.
 */
final class CreateSecondDoubleAVConversationUtil$1 extends FSAVHttpCallback<CreateSecondDoubleAVConversationResult> {
    CreateSecondDoubleAVConversationUtil.OnCreateSecondDoubleAVConversationCallback callback;

    @Override
    public void onSuccess(CreateSecondDoubleAVConversationResult result) {
        // A success with null login info is reported as failure, so onSuccess never sees null
        // AVUserLoginInfo.
        if (result.AVUserLoginInfo != null) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            AVLogUtils.logWithCallInfo(CreateSecondDoubleAVConversationUtil.TAG, "failed with null AVUserLoginInfo!");
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void onAVError(AVResponseCode responseCode) {
        AVLogUtils.logWithCallInfo(CreateSecondDoubleAVConversationUtil.TAG, "failed with AVResponseCode:" + responseCode.toString());
        if (callback != null) {
            callback.onStatusReceived(responseCode.getErrorCode());
        }
    }

    @Override
    public void onWebApiError(int code, String error) {
        AVLogUtils.logWithCallInfo(CreateSecondDoubleAVConversationUtil.TAG, "failed with WebApiError:code=" + code + ",error=" + error);
        if (callback != null) {
            callback.onFailure();
        }
    }
}
