// Stand-in for the host app's HTTP library: hands each request to the server replacement, parses the reply with fastjson into the callback's type and calls back on the main looper.
package com.sybefen.fshttp.web.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.mibetra.fs.pluginapi.AccountManager;
import com.sybefen.fshttp.server.AVConversationServer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebApiUtils {
    private static final Map<String, int[]> failures = new HashMap<>();
    private static final Map<String, String> bodies = new HashMap<>();

    /** Test side: the next request of this action fails with this HTTP status and never reaches the server. */
    public static synchronized void failNext(String action, int httpStatus) {
        failures.put(action, new int[]{httpStatus});
    }

    /** Test side: the next request of this action gets this reply body (e.g. "" or "{}") instead of the server's. */
    public static synchronized void replyNext(String action, String body) {
        bodies.put(action, body);
    }

    public static synchronized void clearFaults() {
        failures.clear();
        bodies.clear();
    }

    /** No file server here: a key that is already a URI is its own URL, others have none. */
    public static String getDownloadUrlForImg(String key, int type) {
        return key != null && key.contains("://") ? key : null;
    }

    /** The server answers when the main looper runs the request, so the reply shows the server's state at delivery. */
    public static <T> void postAsync(final String controller, final String action, WebApiParameterList params,
                                     final WebApiExecutionCallback<T> callback) {
        // The request travels as JSON, as over the wire.
        final String request = JSON.toJSONString(params.getValues());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int httpStatus;
                String body;
                synchronized (WebApiUtils.class) {
                    int[] failure = failures.remove(action);
                    String replaced = bodies.remove(action);
                    if (failure != null) {
                        httpStatus = failure[0];
                        body = "request failed";
                    } else if (replaced != null) {
                        httpStatus = 200;
                        body = replaced;
                    } else if (AVConversationServer.CONTROLLER.equals(controller)) {
                        httpStatus = 200;
                        body = AVConversationServer.get().handle(AccountManager.getAccount().getEmployeeIntId(), action,
                                JSON.parseObject(request));
                    } else {
                        httpStatus = 404;
                        body = "no such controller " + controller;
                    }
                }
                deliver(httpStatus, body, callback);
            }
        });
    }

    private static <T> void deliver(int httpStatus, String body, WebApiExecutionCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (httpStatus != 200) {
            callback.failed(WebApiFailureType.HttpError, httpStatus, body, httpStatus, 0);
            return;
        }
        T result;
        try {
            if (body == null || body.isEmpty()) {
                result = null;
            } else if (callback.getTypeReferenceFHE() != null) {
                result = JSON.parseObject(body, callback.getTypeReferenceFHE());
            } else {
                WebApiResponse<T> response = JSON.parseObject(body, callback.getTypeReference());
                result = response != null ? response.data : null;
            }
        } catch (RuntimeException e) {
            callback.failed(WebApiFailureType.ParseError, httpStatus, body, -3, 0);
            return;
        }
        callback.completed(new Date(), result);
    }
}
