/*
 * Declares the contract for a record URL lookup by name, which either succeeds with a result or
 * fails with no detail, plus the log tag used in this package.
 */
package com.sybefen.plugin.avcall.communication;

import com.sybefen.plugin.avcall.communication.beans.RecordGetUrlByNameResult;

public class RecordGetUrlByNameUtil {

    public interface OnRecordGetUrlByNameCallback {

        void onSuccess(RecordGetUrlByNameResult result);

        void onFailure();
    }

    /**
     * Used as the log tag by RecordGetUrlByNameHttpCallback.
     */
    final static String TAG = RecordGetUrlByNameUtil.class.getSimpleName();
}
