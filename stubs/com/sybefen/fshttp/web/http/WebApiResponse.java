// Stand-in for the host app's HTTP library: a reply wrapping its data.
package com.sybefen.fshttp.web.http;

public class WebApiResponse<T> {
    public T data;
}
