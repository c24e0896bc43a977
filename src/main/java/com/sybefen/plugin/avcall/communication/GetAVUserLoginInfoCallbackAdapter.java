/*
 * Turns the three outcomes of a login-info request into calls on a GetAVUserLoginInfoCallback held
 * in a package field. The field is null-checked, so if it is unset, results are dropped and only
 * failures are logged. A reply without AVUserLoginInfo and a web API error both end in onEmpty,
 * while an AV error passes its numeric code to onErrorCode.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.GetAVUserLoginInfoResult;

final class GetAVUserLoginInfoCallbackAdapter  extends FSAVHttpCallback<GetAVUserLoginInfoResult>{

    GetAVUserLoginInfoUtil.GetAVUserLoginInfoCallback callback;

    @Override
    public void onSuccess(GetAVUserLoginInfoResult result) {
        // A successful reply that carries no AVUserLoginInfo is treated as an empty result rather
        // than as an error.
        if (result.AVUserLoginInfo != null) {
            if (callback != null) {
                callback.onSuccess(result.AVUserLoginInfo);
            }
        } else {
            AVLogUtils.logWithCallInfo(GetAVUserLoginInfoUtil.logTag, "failed with null AVUserLoginInfo!");
            if (callback != null) {
                callback.onEmpty();
            }
        }
    }

    @Override
    public void onAVError(AVResponseCode errorCode) {
        AVLogUtils.logWithCallInfo(GetAVUserLoginInfoUtil.logTag, "failed with AVResponseCode:" + errorCode.toString());
        if (callback != null) {
            callback.onErrorCode(errorCode.getErrorCode());
        }
    }

    @Override
    public void onWebApiError(int errorCode, String errorMessage) {
        AVLogUtils.logWithCallInfo(GetAVUserLoginInfoUtil.logTag, "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
        if (callback != null) {
            callback.onEmpty();
        }
    }

}
