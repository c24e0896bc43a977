/*
 * Adapts a conversation-member reply for a GetConversationMemberResultCallback held in a package
 * field. On success it passes only the avConversationMember part, and it reduces AV and web API
 * errors to a logged onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.GetConversationMemberResult;

final class GetConversationMemberAdapter  extends FSAVHttpCallback<GetConversationMemberResult>{

    GetConversationMemberUtil.GetConversationMemberResultCallback callback;

    @Override
    public void onSuccess(GetConversationMemberResult result) {
        // The success path calls callback without a null check, so the field must be assigned
        // before a reply arrives.
        callback.onSuccess(result.avConversationMember);
    }

    @Override
    public void onAVError(AVResponseCode errorCode) {
        AVLogUtils.logWithCallInfo("GetConversationMemberUtil", "failed with AVResponseCode:" + errorCode.toString());
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void onWebApiError(int errorCode, String errorMessage) {
        AVLogUtils.logWithCallInfo("GetConversationMemberUtil", "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
        if (callback != null) {
            callback.onFailed();
        }
    }


}
