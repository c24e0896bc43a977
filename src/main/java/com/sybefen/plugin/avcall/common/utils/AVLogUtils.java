package com.sybefen.plugin.avcall.common.utils;

import com.sybefen.dataimpl.msg.MsgLogDefine;
import com.sybefen.fxlog.FCLog;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;

/**
 * 记录av call 的日志
 */
public class AVLogUtils {

    /**
     * All levels go through logWithCallInfo, so all of them log at error level.
     */
    public static void logInfo(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void logWarning(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void logDebug(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void d(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void i(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void w(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void e(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void debug(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void info(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void warn(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    public static void error(String logTag, String msg) {
        logWithCallInfo(logTag, msg);
    }

    /**
     * Example line: "Tag:[123|45] msg", with the call's room id first and then the employee id.
     * The room id is 0 when no room data exists.
     */
    public static void logWithCallInfo(String logTag, String msg) {
        int currentId = getCurrentCallId();
        int employeeId = CommonUtils.getEmployeeId();
        FCLog.e(MsgLogDefine.debug_avcall, logTag + ":[" + currentId + "|" + employeeId + "] " + msg);
    }

    private static int getCurrentCallId() {
        return FSAVCallContextManager.getInstance().getRoomData() != null
                ? FSAVCallContextManager.getInstance().getRoomData().getRoomId() : 0;
    }

}
