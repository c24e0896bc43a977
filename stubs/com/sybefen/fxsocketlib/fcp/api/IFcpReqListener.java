// Stand-in for the host app's part: a socket request's callback.
package com.sybefen.fxsocketlib.fcp.api;

public interface IFcpReqListener {
    Class getResultType();

    void onSuccess(FcpReqParam reqParam, Object result);

    void onProgress(FcpReqParam reqParam, int currentSize, int totalSize);

    void onFailed(FcpReqParam reqParam, FcpErrorData errorData);
}
