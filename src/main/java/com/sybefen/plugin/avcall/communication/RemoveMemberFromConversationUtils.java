/*
 * Sends a RemoveMemberFromConversationNotice action for a list of member ids and relays the
 * outcome to a GetConversationMemberResultCallback. removeMember builds the parameters and hands
 * them to FSAVHttpUtils.sendAction. The anonymous callback passes the raw result on success, or
 * logs and reports a detail-free onError on either failure kind.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

import java.util.ArrayList;

public class RemoveMemberFromConversationUtils {

    public static void removeMember(final long conversationId, ArrayList<Integer> EIdList, String sessionId,final GetConversationMemberResultCallback callback) {
        // Unlike the single-member removal, M2 here holds the whole id list and M3 the session id,
        // so the key order differs between the two requests.
        WebApiParameterList M1 = WebApiParameterList.create()
                .with("M1", conversationId )
                .with("M2",EIdList)
                .with("M3",sessionId);
        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation", "RemoveMemberFromConversationNotice", M1, new FSAVHttpCallback<FSAVHttpResult>() {
            @Override
            public void onSuccess(FSAVHttpResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onWebApiError(int errorCode, String error) {
                AVLogUtils.logWithCallInfo("RemoveMemberFromConversationUtils","failed with WebApiError:code="+errorCode+",error="+error);
                // The error code and message reach only the log; the caller's onError receives
                // nothing.
                if (callback!=null)
                    callback.onError();
            }

            @Override
            public void onAVError(AVResponseCode code) {
                AVLogUtils.logWithCallInfo("RemoveMemberFromConversationUtils","failed with AVResponseCode:"+code.toString());
                if (callback!=null)
                    callback.onError();
            }
        })	;


    }

    public interface GetConversationMemberResultCallback {

        public void onSuccess(FSAVHttpResult result);

        public void onError();

    }
}
