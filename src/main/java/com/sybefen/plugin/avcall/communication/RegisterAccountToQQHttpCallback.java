/*
 * Adapts HTTP outcomes to a RegisterAccountToQQUtil.RegisterAccountToQQCallback, which the caller
 * assigns to the package-visible callback field. Both error kinds are logged and reported as
 * onFailure; a null callback leaves only the log lines.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.RegisterAccountToQQResult;

final class RegisterAccountToQQHttpCallback extends FSAVHttpCallback<RegisterAccountToQQResult> {
    RegisterAccountToQQUtil.RegisterAccountToQQCallback callback;

    @Override
    public void onSuccess(RegisterAccountToQQResult result) {
        if (callback!=null){
            // The result object is discarded, so the listener only learns that the request
            // succeeded.
            callback.onSuccess();
        }
    }

    @Override
    public void onAVError(AVResponseCode code) {
        // The tag comes from RegisterAccountToQQUtil rather than a literal.
        AVLogUtils.logWithCallInfo(RegisterAccountToQQUtil.logTag,"failed with AVResponseCode:"+code.toString());

        if (callback!=null){
            callback.onFailure();
        }
    }

    @Override
    public void onWebApiError(int errorCode, String error) {
        AVLogUtils.logWithCallInfo(RegisterAccountToQQUtil.logTag,"failed with WebApiError:code="+errorCode+",error="+error);

        if (callback!=null){
            callback.onFailure();
        }
    }
}
