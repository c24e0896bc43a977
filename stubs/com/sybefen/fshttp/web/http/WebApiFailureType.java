// Stand-in for the host app's HTTP library: the kind of a failed request.
package com.sybefen.fshttp.web.http;

public enum WebApiFailureType {
    HttpError("http error"), ParseError("reply not parsable");

    private final String exceptionText;

    WebApiFailureType(String exceptionText) {
        this.exceptionText = exceptionText;
    }

    public String getExceptionText() {
        return exceptionText;
    }
}
