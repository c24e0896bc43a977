/*
 * Requests a user's AV login information for a conversation and reports the outcome through the
 * nested callback interfaces. getUserLoginInfo sends GetAVUserLoginInfoNew through the extended
 * send path. Its anonymous FSAVHttpCallbackEx maps a reply with AVUserLoginInfo to onSuccess, a
 * reply without it to onEmpty, an AV error to onErrorCode, and a web API failure to onWebApiFailed
 * with all its details. logTag is shared with GetAVUserLoginInfoCallbackAdapter, which maps the
 * plain callback type the same way except that web API errors become onEmpty.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiFailureType;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.AVUserLoginInfo;
import com.sybefen.plugin.avcall.communication.beans.GetAVUserLoginInfoResult;

public class GetAVUserLoginInfoUtil {
    static final String logTag = GetAVUserLoginInfoUtil.class.getSimpleName();

    public interface GetAVUserLoginInfoCallback {
        //没有取得AVUserLoginInfo的情况
        void onEmpty();

        void onSuccess(AVUserLoginInfo AVUserLoginInfo);

        void onErrorCode(int errorCode);
    }

    /**
     * Adds onWebApiFailed, so callers see the failure type, the HTTP status and both error codes
     * instead of a bare onEmpty.
     */
    public interface GetAVUserLoginInfoCallbackEx extends GetAVUserLoginInfoCallback{
        void onWebApiFailed(WebApiFailureType failureType, int httpStatusCode, String errorMessage, int errorCode,	    int fsErrorCode);
    }

    /**
     * conversationID, TempID and publishAVInfoType are sent positionally as M1, M2 and M3.
     * callback may be null, in which case outcomes are only logged or dropped.
     */
    public static void getUserLoginInfo(final GetAVUserLoginInfoCallbackEx callback, String conversationID, int TempID, int publishAVInfoType) {
        FSAVHttpUtils.sendActionEx("FHE/EM1AAV/AVConversation"
                , "GetAVUserLoginInfoNew"
                , WebApiParameterList.create().with("M1", conversationID)
                        .with("M2", TempID)
                        .with("M3", publishAVInfoType)

                , new FSAVHttpCallbackEx<GetAVUserLoginInfoResult>() {

            @Override
            public void onSuccess(GetAVUserLoginInfoResult result) {
                if (result.AVUserLoginInfo != null) {
                    if (callback != null) {
                        callback.onSuccess(result.AVUserLoginInfo);
                    }
                } else {
                    AVLogUtils.logWithCallInfo(logTag, "failed with null AVUserLoginInfo!");
                    if (callback != null) {
                        callback.onEmpty();
                    }
                }
            }

            @Override
            public void failed(WebApiFailureType failureType,
                               int httpStatusCode, String errorMessage,
                               int errorCode, int fsErrorCode) {
                // Only errorCode and errorMessage are logged; the failure type, the HTTP status
                // and fsErrorCode reach the caller only through onWebApiFailed.
                AVLogUtils.logWithCallInfo(logTag, "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
                if(callback!=null){
                    callback.onWebApiFailed(failureType,httpStatusCode, errorMessage, errorCode, fsErrorCode);
                }
                    }

            @Override
            public void onAVError(AVResponseCode errorCode) {
                AVLogUtils.logWithCallInfo(logTag,"failed with AVResponseCode:"+errorCode.toString());
                if(callback!=null){
                    callback.onErrorCode(errorCode.getErrorCode());
                }
            }
        });
    }
}
