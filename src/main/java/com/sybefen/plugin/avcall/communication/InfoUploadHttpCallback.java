/*
 * Adapts the HTTP layer's three outcomes to an UploadInformationUtils.InfoUploadCallback: a result
 * is passed through on success, and both error kinds are logged and collapsed into one
 * argument-less onError. The package-visible callback field is set by the caller; while it is
 * null, success is dropped and errors are only logged.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

final class InfoUploadHttpCallback extends FSAVHttpCallback<FSAVHttpResult> {
    UploadInformationUtils.InfoUploadCallback callback;
    @Override
    public void onSuccess(FSAVHttpResult result) {
        if (callback != null){
            callback.onSuccess(result);
        }
    }

    @Override
    public void onAVError(AVResponseCode code) {
        AVLogUtils.logWithCallInfo("UploadInformationUtils","failed with AVResponseCode:"+code.toString());

        if (callback!=null)
            callback.onError();
    }

    @Override
    public void onWebApiError(int errorCode, String error) {
        AVLogUtils.logWithCallInfo("UploadInformationUtils","failed with WebApiError:code="+errorCode+",error="+error);

        if (callback!=null)
            callback.onError();
    }
}
