// Stand-in for the host app's part: log module names.
package com.sybefen.dataimpl.msg;

public class MsgLogDefine {
    public static final String debug_avcall = "debug_avcall";
}
