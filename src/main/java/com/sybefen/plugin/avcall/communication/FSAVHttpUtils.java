/*
 * Posts asynchronous requests to a controller and action through WebApiUtils.postAsync, after
 * logging the action name. The two methods differ only in callback type, FSAVHttpCallback or
 * FSAVHttpCallbackEx, and both return without waiting for the reply.
 */
package com.sybefen.plugin.avcall.communication;

import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.fshttp.web.http.WebApiUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

public class FSAVHttpUtils {
    public static <T extends FSAVHttpResult> void sendAction(String controller, String action, WebApiParameterList parameter, FSAVHttpCallback<T> callback) {
        // The match ignores case, and a null action throws here before any request is sent;
        // heartbeat requests get plain logInfo, every other action gets logWithCallInfo.
        if (action.equalsIgnoreCase("SendBeatHeartInfo")) {
            AVLogUtils.logInfo("FSAVHttpUtils", "action:" + action);
        } else {
            AVLogUtils.logWithCallInfo("FSAVHttpUtils", "action:" + action);
        }

        WebApiUtils.postAsync(controller, action, parameter, callback);


    }


    public static <T extends FSAVHttpResult> void sendActionEx(String controller, String action, WebApiParameterList parameter, FSAVHttpCallbackEx<T> callbackEx) {
        if (action.equalsIgnoreCase("SendBeatHeartInfo")) {
            AVLogUtils.logInfo("FSAVHttpUtils", "action:" + action);
        } else {
            AVLogUtils.logWithCallInfo("FSAVHttpUtils", "action:" + action);
        }

        WebApiUtils.postAsync(controller, action, parameter, callbackEx);

    }


}
