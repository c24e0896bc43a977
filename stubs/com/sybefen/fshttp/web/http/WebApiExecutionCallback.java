// Stand-in for the host app's HTTP library: a request's callback, which names the type its reply parses into.
package com.sybefen.fshttp.web.http;

import com.alibaba.fastjson.TypeReference;

import java.util.Date;

public abstract class WebApiExecutionCallback<T> {
    public abstract void completed(Date date, T result);

    public abstract void failed(WebApiFailureType failureType, int httpStatusCode, String errorResponse, int errorCode, int errorLevel);

    public abstract TypeReference<WebApiResponse<T>> getTypeReference();

    public abstract Class<T> getTypeReferenceFHE();
}
