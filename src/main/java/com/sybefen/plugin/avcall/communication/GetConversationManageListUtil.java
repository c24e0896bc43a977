/*
 * Fetches a conversation's manage list by sending GetConversationManageList with the conversation
 * id as M1, then reports the outcome to a GetConversationManageListResultCallback. The whole
 * result object is passed on success. AV errors and web API errors are each logged with their code
 * and collapsed into an onFailed that carries no details.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.ConversationManageListResult;

public class GetConversationManageListUtil {
    public interface GetConversationManageListResultCallback{
        void onSuccess(ConversationManageListResult manageListResult);
        void onFailed();
    }

    /**
     * Returns before the request completes. callback must be non-null for a successful reply,
     * which calls it directly, while the failure paths skip it when it is null.
     */
    public static void getManageList(long conversationId, final GetConversationManageListResultCallback callback) {
        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation"
                , "GetConversationManageList"
                , WebApiParameterList.create().with("M1", conversationId)
                , new FSAVHttpCallback<ConversationManageListResult>() {

                    // The result object is passed on as received, with no check for empty content.
                    @Override
                    public void onSuccess(ConversationManageListResult result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onAVError(AVResponseCode errorCode) {
                        AVLogUtils.logWithCallInfo("GetConversationManageListUtil", "failed with AVResponseCode:" + errorCode.toString());
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onWebApiError(int errorCode, String errorMessage) {
                        AVLogUtils.logWithCallInfo("GetConversationManageListUtil", "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                });


    }
}
