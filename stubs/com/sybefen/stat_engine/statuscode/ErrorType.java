// Stand-in for the host app's part: a statistics error.
package com.sybefen.stat_engine.statuscode;

public class ErrorType {
    private final String text;

    private ErrorType(String text) {
        this.text = text;
    }

    public static ErrorType newInstance(int code, String message) {
        return new ErrorType(code + " " + message);
    }

    public static ErrorType newInstance(ErrTypeEnum type, String code, String message) {
        return new ErrorType(type + " " + code + " " + message);
    }

    @Override
    public String toString() {
        return text;
    }
}
