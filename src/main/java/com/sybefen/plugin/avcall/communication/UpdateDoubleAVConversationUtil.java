/*
 * Reports a two-party call's participant status to the server through the
 * UpdateDoubleAVConversation action. The method logs the request, rejects a zero conversation id
 * or empty session id, builds the M1 to M5 parameters and hands them to FSAVHttpUtils.sendAction.
 * The anonymous callback turns the typed result into a payload-free onSuccess, and both failure
 * kinds into a logged onFailure.
 */
package com.sybefen.plugin.avcall.communication;

import android.text.TextUtils;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.mibetra.fs.pluginapi.avcall.FSAVParticipantStatus;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.UpdateDoubleAVConversationResult;

public class UpdateDoubleAVConversationUtil {


    private static final String logTag = UpdateDoubleAVConversationUtil.class.getSimpleName();

    public static void updateDoubleAVConversation(long conversationId, String sessionId, FSAVParticipantStatus conversationStatus, int selectedTab, String callCliType, final OnUpdateDoubleAVConversationCallback callback){

    	// conversationStatus must be non-null, since getValue is called here before any check.
    	AVLogUtils.logWarning(logTag,"updateDoubleAVConversation,roomId = " + conversationId + ",sessioinId="+sessionId+",conversationStatus="+conversationStatus.getValue());

        // Invalid input returns without sending and without calling back, so the caller gets
        // neither onSuccess nor onFailure; for example conversationId 0 with any session id does
        // nothing but log.
        if (conversationId == 0 || TextUtils.isEmpty(sessionId)){


            AVLogUtils.logWithCallInfo(logTag,"updateDoubleAVConversation,roomId == 0 || TextUtils.isEmpty(sessionId)");

            return;
        }

        WebApiParameterList M1 = WebApiParameterList.create()
                .with("M1", conversationId)
                .with("M2",sessionId)
                .with("M3",conversationStatus.getValue());
        // M4 is included only for a positive tab: selectedTab 0 or -1 omits the key, while 2 sends
        // M4=2.
        if (selectedTab > 0){
            M1.with("M4",selectedTab);
        }
        // M5 is added unconditionally, whatever callCliType holds.
        M1.with("M5",callCliType);


        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation", "UpdateDoubleAVConversation", M1, new FSAVHttpCallback<UpdateDoubleAVConversationResult>() {
            @Override
            public void onSuccess(UpdateDoubleAVConversationResult result) {
                // The result object is discarded; only the fact of success reaches the listener.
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

    public interface OnUpdateDoubleAVConversationCallback{

        public void onSuccess();

        public void onFailure();

    }

}
