// Stand-in for the host app's part: the conversation server's status codes.
package com.mibetra.fs.pluginapi.avcall;

public enum AVResponseCode {
    SUCCESS(0), UNKNOWN_ERROR(-1), MULTI_TERMINAL_ERROR(10001), CONVERSATION_NOT_EXIST_ERROR(10002),
    MEMBER_NOT_IN_CONVERSATION_ERROR(10003);

    private final int errorCode;

    AVResponseCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static AVResponseCode getAVResponseCode(int code) {
        for (AVResponseCode c : values()) {
            if (c.errorCode == code) {
                return c;
            }
        }
        return UNKNOWN_ERROR;
    }
}
