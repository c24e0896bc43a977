/*
 * Asks the server to remove one member from a conversation and relays the outcome to a
 * RemoveSelfCallback. removeSingleMember builds the parameter list and passes it to
 * FSAVHttpUtils.sendAction. The anonymous FSAVHttpCallback then either hands the raw
 * FSAVHttpResult to onSuccess or logs the web-API or AV error and reports an argument-less
 * onError.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

public class RemoveFromConversationUtils {

    public static void removeSingleMember(long conversationId, String sessionId, long removeId,
                                          final RemoveSelfCallback callback) {
        // Keys M1 to M3 carry the conversation id, the session id and the id to remove, in that
        // order.
        WebApiParameterList M1 = WebApiParameterList.create()
                .with("M1", conversationId)
                .with("M2", sessionId)
                .with("M3",removeId);

        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation", "RemoveSingleMemberFromConversation", M1, new FSAVHttpCallback<FSAVHttpResult>() {
            @Override
            public void onSuccess(FSAVHttpResult result) {

                callback.onSuccess(result);

            }

            @Override
            public void onWebApiError(int errorCode, String error) {

                AVLogUtils.logWithCallInfo("RemoveFromConversationUtils","failed with WebApiError:code="+errorCode+",error="+error);

                // Both failure kinds drop their details after logging, so the caller cannot tell a
                // web-API error from an AV error.
                if (callback!=null)
                    callback.onError();
            }

            @Override
            public void onAVError(AVResponseCode code) {

                AVLogUtils.logWithCallInfo("RemoveFromConversationUtils","failed with AVResponseCode:"+code.toString());

                if (callback!=null)
                    callback.onError();
            }
        })	;


    }

    public interface RemoveSelfCallback {

        public void onSuccess(FSAVHttpResult result);

        public void onError();

    }
}
