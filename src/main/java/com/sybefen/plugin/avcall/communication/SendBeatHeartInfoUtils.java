/*
 * Sends one heartbeat for an ongoing conversation via FSAVHttpUtils.sendAction and relays the
 * outcome to a SendBeatHeartInfoCallback. The request parameters are assembled by
 * GetWebApiParameterList.createParameterList from the six values given. Unlike the other request
 * utilities here, failures carry an int code to the caller, and every branch, success included,
 * checks the callback for null.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.HeartBeatInfoResult;

public class SendBeatHeartInfoUtils {

    public static void sendHeartBeat(String sessionId,
                                     int type,
                                     long conversationId, String benchmrkApp,int formType,int conversationTypeIgnore,
					  final
                                     SendBeatHeartInfoCallback callback){
        // All six arguments go to createParameterList in the order received, so their positions
        // must match that method's signature.
        FSAVHttpUtils.sendAction(
                "FHE/EM1AAV/AVConversation", "SendBeatHeartInfo",
                GetWebApiParameterList.createParameterList(sessionId,
                                        type,conversationId,
                        benchmrkApp,formType,conversationTypeIgnore),
                new FSAVHttpCallback<HeartBeatInfoResult>() {

                    @Override
                    public void onSuccess(HeartBeatInfoResult result) {

                        if (callback!=null)
                            callback.onSuccess(result);

                    }

                    @Override
                    public void onWebApiError(int errorCode, String error) {

                        AVLogUtils.logWithCallInfo("SendBeatHeartInfoUtils","failed with WebApiError:code="+errorCode+",error="+error);

                        // Web-API failures pass the server's numeric code through unchanged.
                        if (callback!=null)
                            callback.onError(errorCode);
                    }

                    @Override
                    public void onAVError(AVResponseCode code) {

                        AVLogUtils.logWithCallInfo("SendBeatHeartInfoUtils","failed with AVResponseCode:"+code.toString());

                        if (callback!=null)
                            callback.onError(code.getErrorCode());
                    }
                });

    }

    public interface SendBeatHeartInfoCallback{

        public void onSuccess(HeartBeatInfoResult result);

        public void onError(int errorCode);
    }

}
