/*
 * Base web API callback for AV conversation requests that routes each response to one of three
 * abstract hooks. completed passes the parsed result to dispatchResult. dispatchResult calls
 * onAVError for a null result or a non-success StatusResult, and onSuccess otherwise. failed
 * forwards only the error code and body to onWebApiError.
 */
package com.sybefen.plugin.avcall.communication;

import com.alibaba.fastjson.TypeReference;
import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiExecutionCallback;
import com.sybefen.fshttp.web.http.WebApiFailureType;
import com.sybefen.fshttp.web.http.WebApiResponse;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.FSAVHttpResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;

public abstract class FSAVHttpCallback<T extends FSAVHttpResult> extends WebApiExecutionCallback<T> {

    @Override
    public void completed(Date mDate, T result) {
        dispatchResult(mDate, result);
    }

    @Override
    public void failed(WebApiFailureType failureType, int httpStatusCode,
                       String errorResponse, int errorCode, int errorLevel) {
        onWebApiError(errorCode, errorResponse);
    }

    @Override
    public Class<T> getTypeReferenceFHE() {
        // Reads T from the direct superclass's type arguments. This works only when the concrete
        // class extends FSAVHttpCallback<SomeResult> directly; a non-generic intermediate subclass
        // leads to a log entry and a null return.
        Type type = getClass().getGenericSuperclass();
        Class<T> clazz = null;
        if (type instanceof ParameterizedType) {
            clazz = (Class<T>) (((ParameterizedType) type).getActualTypeArguments())[0];
        } else {
            AVLogUtils.logWithCallInfo("FSAVHttpCallback", "HTTP REQUEST ERROR");
        }
        return clazz;
    }

    @Override
    public TypeReference<WebApiResponse<T>> getTypeReference() {
        // This captures WebApiResponse<T> with T left as a type variable, whereas
        // getTypeReferenceFHE resolves the concrete class.
        return new TypeReference<WebApiResponse<T>>() {
        };
    }

    public void dispatchResult(final Date mDate, final T result) {
        if (result == null) {
            onAVError(AVResponseCode.UNKNOWN_ERROR);
        } else if (result.StatusResult != AVResponseCode.SUCCESS.getErrorCode()) {
            onAVError(AVResponseCode.getAVResponseCode(result.StatusResult));
        } else {
            onSuccess(result);
        }
    }

    public abstract void onWebApiError(int code, String error);

    public abstract void onAVError(AVResponseCode responseCode);

    public abstract void onSuccess(T result);

}
