/*
 * Creates a second two-party conversation through the CreateSecondDoubleAVConversation action,
 * handling results the same way as the multi-party create flow. createSecondDoubleConversation
 * sends the single user ID as M1 and the call type, target and token as M2 to M4. It uses an
 * FSAVHttpCallbackEx that hands raw web API failures to onWebApiFailure.
 * ForwardResultCollapsingTransportErrors uses FSAVHttpCallback and turns those failures into
 * onFailure. In both, AV errors reach onStatusReceived as error codes, and a success without
 * AVUserLoginInfo becomes onFailure.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiFailureType;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.CreateSecondDoubleAVConversationResult;

public class CreateSecondDoubleAVConversationUtil {
    static final String TAG = CreateSecondDoubleAVConversationUtil.class.getSimpleName();


    /**
     * onSuccess gets the full result only when it carries AVUserLoginInfo; onStatusReceived gets
     * an AV error code; onFailure has no details.
     */
    public interface OnCreateSecondDoubleAVConversationCallback {
        void onSuccess(CreateSecondDoubleAVConversationResult creatSecondDoubleAVConversationResult);

        void onStatusReceived(int statusResult);

        void onFailure();
    }

    /**
     * Extends the base contract with a hook that receives the unmodified arguments of
     * WebApiExecutionCallback.failed.
     */
    public interface OnCreateSecondDoubleAVConversationCallbackEx extends OnCreateSecondDoubleAVConversationCallback {
        void onWebApiFailure(WebApiFailureType failureType, int httpStatusCode,
                             String errorResponse, int errorCode, int errorLevel);
    }

    public static void createSecondDoubleConversation(int callUserId, String callType, String callTarget, String appRoomToken, final OnCreateSecondDoubleAVConversationCallbackEx callback) {
        // The int ID is boxed explicitly as an Integer for the parameter list. Nothing is checked
        // before the request is sent.
        FSAVHttpUtils.sendActionEx("FHE/EM1AAV/AVConversation", "CreateSecondDoubleAVConversation",
                WebApiParameterList.create().with("M1", Integer.valueOf(callUserId)).with("M2", callType).with("M3", callTarget).with("M4", appRoomToken),
                new FSAVHttpCallbackEx<CreateSecondDoubleAVConversationResult>() {
                    @Override
                    public void onSuccess(CreateSecondDoubleAVConversationResult result) {
                        // This check runs after dispatchResult has confirmed the success status. A
                        // missing AVUserLoginInfo is logged and reported as onFailure instead of
                        // onSuccess.
                        if (result.AVUserLoginInfo != null) {
                            if (callback != null) {
                                callback.onSuccess(result);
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

    static final class ForwardResultCollapsingTransportErrors extends FSAVHttpCallback<CreateSecondDoubleAVConversationResult> {
        CreateSecondDoubleAVConversationUtil.OnCreateSecondDoubleAVConversationCallback callback;

        @Override
        public void onSuccess(CreateSecondDoubleAVConversationResult result) {
            if (result.AVUserLoginInfo != null) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            } else {
                AVLogUtils.logWithCallInfo(CreateSecondDoubleAVConversationUtil.TAG, "failed with null AVUserLoginInfo!");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

        @Override
        public void onAVError(AVResponseCode responseCode) {
            AVLogUtils.logWithCallInfo(CreateSecondDoubleAVConversationUtil.TAG, "failed with AVResponseCode:" + responseCode.toString());
            if (callback != null) {
                callback.onStatusReceived(responseCode.getErrorCode());
            }
        }

        @Override
        public void onWebApiError(int code, String error) {
            AVLogUtils.logWithCallInfo(CreateSecondDoubleAVConversationUtil.TAG, "failed with WebApiError:code=" + code + ",error=" + error);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
