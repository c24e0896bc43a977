/*
 * Holds the log tag and the callback that receives a record-start result, or a bare failure.
 */
package com.sybefen.plugin.avcall.communication;

import com.sybefen.plugin.avcall.communication.beans.RecordStartResult;

public class RecordStartUtils {
    final static String logTag = RecordStartUtils.class.getSimpleName();

    public interface OnStartRecordCallback{
        void onSuccess(RecordStartResult record);
        void onFailed();
    }

}
