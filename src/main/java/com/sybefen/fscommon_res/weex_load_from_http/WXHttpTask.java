/*
 * A request's URL and listener, plus the status code and body once fetched.
 */
package com.sybefen.fscommon_res.weex_load_from_http;

public class WXHttpTask {

    public String url;
    public WXRequestListener requestListener;
    public WXHttpResponse response;

    public static class WXHttpResponse {
        public int code;
        public byte[] data;
    }
}
