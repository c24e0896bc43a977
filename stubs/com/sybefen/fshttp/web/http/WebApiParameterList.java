// Stand-in for the host app's HTTP library: a request's named parameters, in order.
package com.sybefen.fshttp.web.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebApiParameterList {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static WebApiParameterList create() {
        return new WebApiParameterList();
    }

    public WebApiParameterList with(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
