/*
 * Sends MuteSelf for one user in a conversation and reports back through MuteSelfCallback. The
 * conversation id, user id, MuteAll and ForceSpeaker values go positionally as M1 to M4. Success
 * forwards the base FSAVHttpResult, and AV or web API errors are logged and become onFailed.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

public class MuteSelfUtils {
    public interface MuteSelfCallback{
        void onSuccess(FSAVHttpResult result);
        void onFailed();
    }

    /**
     * Unlike the mute-members requests, ForceSpeaker is an int here and is the fourth parameter,
     * after MuteAll.
     */
    public static void muteSelf(long ConversationID, String UserID, int MuteAll,int ForceSpeaker,final MuteSelfCallback callback) {
        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation"
                , "MuteSelf"
                , WebApiParameterList.create().with("M1", ConversationID).with("M2",UserID).with("M3",MuteAll).with("M4",ForceSpeaker)
                , new FSAVHttpCallback<FSAVHttpResult>() {
                    @Override
                    public void onSuccess(FSAVHttpResult result) {
                        // No reply-specific fields are read and only the base result type is
                        // passed on. callback must be non-null when a reply succeeds.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onAVError(AVResponseCode errorCode) {
                        AVLogUtils.logWithCallInfo("MuteSelfUtils", "failed with AVResponseCode:" + errorCode.toString());
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onWebApiError(int errorCode, String errorMessage) {
                        AVLogUtils.logWithCallInfo("MuteSelfUtils", "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });


    }
}
