/*
 * Reports a multi-party call's participant status to the server through the
 * UpdateMultiAVConversation action, with the same steps as the two-party variant. The method logs,
 * rejects a zero conversation id or empty session id, builds parameters M1 to M5, and sends them
 * with FSAVHttpUtils.sendAction. The anonymous callback reduces success to onSuccess and both
 * failure kinds to a logged onFailure.
 */
package com.sybefen.plugin.avcall.communication;

import android.text.TextUtils;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.mibetra.fs.pluginapi.avcall.FSAVParticipantStatus;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.UpdateMultiAVConversationResult;

public class UpdateMultiAVConversationUtil {


    private static final String logTag = UpdateMultiAVConversationUtil.class.getSimpleName();

    public static void updateMultiAVConversation(long conversationId, String sessionId, FSAVParticipantStatus conversationStatus, int selectedTab, String callCliType, final OnUpdateMultiAVConversationCallback callback){

        // getValue is called before validation, so a null conversationStatus fails here rather
        // than at the guard.
        AVLogUtils.logWarning(logTag,"updateMultiAVConversation,roomId = " + conversationId + ",sessioinId="+sessionId+",conversationStatus="+conversationStatus.getValue());

        // Rejected input is only logged: no request is sent and the callback is never invoked, so
        // callers must not wait on it, e.g. when sessionId is null or empty.
        if (conversationId == 0 || TextUtils.isEmpty(sessionId)){


            AVLogUtils.logWithCallInfo(logTag,"updateMultiAVConversation,roomId == 0 || TextUtils.isEmpty(sessionId)");

            return;
        }

        WebApiParameterList M1 = WebApiParameterList.create()
                .with("M1", conversationId)
                .with("M2",sessionId)
                .with("M3",conversationStatus.getValue());
        // A tab of 0 or below leaves M4 out; a tab of 3 sends M4=3.
        if (selectedTab > 0){
            M1.with("M4",selectedTab);
        }
        // M5 is appended whether or not M4 was.
        M1.with("M5",callCliType);


        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation", "UpdateMultiAVConversation", M1, new FSAVHttpCallback<UpdateMultiAVConversationResult>() {
            @Override
            public void onSuccess(UpdateMultiAVConversationResult result) {
                // The UpdateMultiAVConversationResult is not passed on; the listener learns only
                // of success.
                if (callback!=null)
                    callback.onSuccess();
            }

            @Override
            public void onWebApiError(int errorCode, String error) {
                AVLogUtils.logWithCallInfo(logTag,"failed with WebApiError:code="+errorCode+",error="+error);
                if (callback!=null)
                    callback.onFailure();
            }

            @Override
            public void onAVError(AVResponseCode code) {
                AVLogUtils.logWithCallInfo(logTag,"failed with AVResponseCode:"+code.toString());
                if (callback!=null)
                    callback.onFailure();
            }
        })	;
    }

    public interface OnUpdateMultiAVConversationCallback{

        public void onSuccess();

        public void onFailure();

    }

}
