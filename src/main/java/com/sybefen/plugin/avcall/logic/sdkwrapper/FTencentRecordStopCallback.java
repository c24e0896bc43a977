/*
 * Result of stopping a recording: file ids on success, otherwise an error code.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper;

import java.util.List;

/**
 * <p>
 * 停止录制之后的回调
 */

public interface FTencentRecordStopCallback {
    void onSuccess(List<String> fileIds);

    void onError(int error);
}
