/*
 * Holds the log tag and the callback reporting a record-end int status, or a failure.
 */
package com.sybefen.plugin.avcall.communication;

public class RecordEndUtils {
    final static String logTag = RecordEndUtils.class.getSimpleName();

    public interface OnRecordEndUtilsCallback{
         void onFailed();
        void onStatus(int ConversationStatus);
    }

}
