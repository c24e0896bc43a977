/*
 * Each sendRequest starts its own daemon thread. The thread runs fetch for the task's URL, stores
 * the response on the task, and posts one outcome to the main looper. Success means a 200 status;
 * any other status or an IOException ends in onError. getInstance lazily creates the one shared
 * manager, which holds no per-request state.
 */
package com.sybefen.fscommon_res.weex_load_from_http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a bundle over HTTP on a worker thread and reports to the task's listener on the main thread.
 */
public class WXHttpManager {

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;
    private static WXHttpManager sInstance;


    public static synchronized WXHttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new WXHttpManager();
        }
        return sInstance;
    }

    public void sendRequest(final WXHttpTask task) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // If fetch throws, task.response keeps whatever it held before, which is null
                    // for a new task.
                    task.response = fetch(task.url);
                    ok = task.response.code == HttpURLConnection.HTTP_OK;
                } catch (IOException e) {
                    ok = false;
                }
                final boolean success = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read on the main thread when the result is delivered, so
                        // it may be set or cleared after sendRequest returns.
                        if (task.requestListener == null) {
                            return;
                        }
                        if (success) {
                            task.requestListener.onSuccess(task);
                        } else {
                            task.requestListener.onError(task);
                        }
                    }
                });
            }
        }, "wx-http");
        // A daemon thread, so a pending request does not hold up JVM exit.
        thread.setDaemon(true);
        thread.start();
    }

    private WXHttpTask.WXHttpResponse fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            WXHttpTask.WXHttpResponse response = new WXHttpTask.WXHttpResponse();
            response.code = connection.getResponseCode();
            // The body is read only for a 200 reply; for any other code, data stays null.
            if (response.code == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copies at most 4096 bytes per read until the end of the stream, so a 10000-byte
                // body takes at least three reads.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                response.data = out.toByteArray();
            }
            return response;
        } finally {
            // Disconnect runs on every exit, including when getResponseCode or a read throws.
            connection.disconnect();
        }
    }
}
