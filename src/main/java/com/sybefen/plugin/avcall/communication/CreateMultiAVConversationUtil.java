/*
 * Creates a multi-party conversation through the CreateMultiAVConversation action and adapts the
 * response to a callback contract. createConversation uses FSAVHttpCallbackEx, which passes full
 * web API failure details to onWebApiFailure and sends AV error codes to onStatusReceived.
 * ForwardResultCollapsingTransportErrors uses FSAVHttpCallback and reports web API errors as
 * onFailure instead. In both, a successful response without AVUserLoginInfo counts as a failure.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiFailureType;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.CreateMultiAVConversationResult;

import java.util.List;

public class CreateMultiAVConversationUtil {
    static final String TAG = CreateMultiAVConversationUtil.class.getSimpleName();


    /**
     * onSuccess carries the whole result, onStatusReceived carries an AV error code, and onFailure
     * carries nothing.
     */
    public interface OnCreateMultiAVConversationCallback {
        void onSuccess(CreateMultiAVConversationResult creatMaAVConversationResult);
        void onStatusReceived(int statusResult);
        void onFailure();
    }
    /**
     * Adds a hook that receives the arguments of WebApiExecutionCallback.failed unchanged.
     */
    public interface OnCreateMultiAVConversationCallbackEx extends OnCreateMultiAVConversationCallback{
        void onWebApiFailure(WebApiFailureType failureType, int httpStatusCode,
                          String errorResponse, int errorCode, int errorLevel);
    }

    /**
     * No parameter is checked here. The list, call type, target and token are sent as M1 to M4 in
     * that order, and callback may be null.
     */
    public static void createConversation(List<Integer> callUserIds, String callType, String callTarget, String appRoomToken, final OnCreateMultiAVConversationCallbackEx callback) {

        FSAVHttpUtils.sendActionEx("FHE/EM1AAV/AVConversation", "CreateMultiAVConversation",
                WebApiParameterList.create().with("M1", callUserIds).with("M2", callType).with("M3", callTarget).with("M4", appRoomToken),
                new FSAVHttpCallbackEx<CreateMultiAVConversationResult>() {
                    @Override
                    public void onSuccess(CreateMultiAVConversationResult creatMaAVConversationResult) {
                        // A success status is not enough: the result must also carry
                        // AVUserLoginInfo, or the call is reported as onFailure.
                        if (creatMaAVConversationResult.AVUserLoginInfo != null) {
                            if (callback != null) {
                                callback.onSuccess(creatMaAVConversationResult);
                            }
                        } else {
                            AVLogUtils.logWithCallInfo(TAG, "failed with null AVUserLoginInfo!");
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void failed(WebApiFailureType failureType, int httpStatusCode,
                                       String errorResponse, int errorCode, int errorLevel) {
                        AVLogUtils.logWithCallInfo(TAG, "failed with WebApiError:code=" + errorCode + ",error=" + errorResponse);
                        if (callback != null) {
                            callback.onWebApiFailure(failureType, httpStatusCode,
                                    errorResponse, errorCode, errorLevel);
                        }
                    }

                    @Override
                    public void onAVError(AVResponseCode responseCode) {
                        AVLogUtils.logWithCallInfo(TAG, "failed with AVResponseCode:" + responseCode.toString());
                        if (callback != null) {
                            callback.onStatusReceived(responseCode.getErrorCode());
                        }
                    }
                });
    }

    /**
     * Success and AV errors are handled as in createConversation's callback. Web API errors,
     * however, reach onWebApiError with only a code and body and collapse to onFailure. The
     * callback field is read only when a response arrives, so it must be set before then to
     * receive anything.
     */
    static final class ForwardResultCollapsingTransportErrors extends FSAVHttpCallback<CreateMultiAVConversationResult> {
        CreateMultiAVConversationUtil.OnCreateMultiAVConversationCallback callback;

        @Override
        public void onSuccess(CreateMultiAVConversationResult creatMaAVConversationResult) {
            if (creatMaAVConversationResult.AVUserLoginInfo != null) {
                if (callback != null) {
                    callback.onSuccess(creatMaAVConversationResult);
                }
            } else {
                AVLogUtils.logWithCallInfo(CreateMultiAVConversationUtil.TAG, "failed with null AVUserLoginInfo!");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

        @Override
        public void onAVError(AVResponseCode responseCode) {
            AVLogUtils.logWithCallInfo(CreateMultiAVConversationUtil.TAG, "failed with AVResponseCode:" + responseCode.toString());
            if (callback != null) {
                callback.onStatusReceived(responseCode.getErrorCode());
            }
        }

        @Override
        public void onWebApiError(int code, String error) {
            AVLogUtils.logWithCallInfo(CreateMultiAVConversationUtil.TAG, "failed with WebApiError:code=" + code + ",error=" + error);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
