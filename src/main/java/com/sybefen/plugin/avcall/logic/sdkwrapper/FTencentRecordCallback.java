/*
 * Result of a recording start request: success, or an SDK error code.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper;

public interface FTencentRecordCallback {
    void onSuccess();

    void onError(int error);
}
