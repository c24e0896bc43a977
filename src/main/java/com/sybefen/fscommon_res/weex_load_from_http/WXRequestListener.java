/*
 * Outcome callback for WXHttpManager, run on the main thread with the task.
 */
package com.sybefen.fscommon_res.weex_load_from_http;

public interface WXRequestListener {

    void onSuccess(WXHttpTask task);

    void onError(WXHttpTask task);
}
