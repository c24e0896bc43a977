/*
 * Judges whether the network is usable in two ways. isNetworkUnavailable decides synchronously
 * from a request's error code and message plus the FCP socket state and net type.
 * checkInternetConnection probes a public web address on a pool thread and reports through
 * IConnectStateCheck.
 */
package com.sybefen.plugin.avcall.common.utils;

import android.text.TextUtils;

import com.sybefen.fxsocketlib.fcp.FsFcpConnectStatusUtils;
import com.lidroid.xutils.util.FSNetUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
    /**
     * Returns true for code -1 or -2, for code -7 whose message contains "Unable to resolve host",
     * when the FCP connection is down, or when the net type is null or "no_speed"; otherwise it
     * returns false. For example, code 500 with FCP connected and net type "wifi" gives false.
     */
    public static boolean isNetworkUnavailable(int errorCode, String msg) {
        boolean failure = true;
        if (errorCode != -1 && errorCode != -2) {
            boolean connectFailed = false;
            if (!TextUtils.isEmpty(msg) && msg.indexOf("Unable to resolve host") >= 0) {
                connectFailed = true;
            }
            if (errorCode != -7 || !connectFailed) {
                if (FsFcpConnectStatusUtils.getInstance().isConnected() == false) {
                    AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "fcp is connected = false!");
                } else  {
                    String net = FSNetUtils.getInstance().getNetTypeStr();
                    if (net != null && !net.equalsIgnoreCase("no_speed")) {
                        failure = false;
                    }
                }
            }
        }
        return failure;
    }

    /**
     * The callback runs on the pool thread, not the caller's. It gets true when a valid HTTP
     * status comes back, and false when the 2 s connect or read timeout passes or anything else
     * throws. A null callback still makes the request but reports nothing.
     */
    public static void checkInternetConnection(final NetUtils.IConnectStateCheck callback) {
        NetworkThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    String url = "http://www.baidu.com";
                    con = (HttpURLConnection) (new URL(url).openConnection());
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(2000);
                    con.setReadTimeout(2000);
                    con.connect();
                    if (callback != null) {
                        int code = con.getResponseCode();
                        AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "conn.getResponseCode() = " + code);
                        callback.onCheckResult(code != -1);
                    }
                } catch (Exception e) {
                    AVLogUtils.logWithCallInfo("AVCallRoomDataImpl", "Exception on get baidu, e = " + e);
                    if (callback != null) {
                        callback.onCheckResult(false);
                    }
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    public interface IConnectStateCheck {
        public void onCheckResult(boolean connected);
    }

}
