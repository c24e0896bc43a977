/*
 * Turns FSAVHttpCallback results for a lookup of a record URL by name into the simpler
 * OnRecordGetUrlByNameCallback. A success passes the result straight through. Both kinds of error
 * are logged under RecordGetUrlByNameUtil.TAG and reported only as a failure with no details.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.RecordGetUrlByNameResult;

final class RecordGetUrlByNameHttpCallback extends FSAVHttpCallback<RecordGetUrlByNameResult> {

    /**
     * Package-private, so it is assigned by code in this package after construction; while it is
     * null, outcomes are only logged.
     */
    RecordGetUrlByNameUtil.OnRecordGetUrlByNameCallback callback;

    public RecordGetUrlByNameHttpCallback() {
    }

    @Override
    public void onSuccess(RecordGetUrlByNameResult result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onAVError(AVResponseCode avResponseCode) {
        // avResponseCode must be non-null, since toString is called on it.
        AVLogUtils.d(RecordGetUrlByNameUtil.TAG, "failed with AVResponseCode:" + avResponseCode.toString());
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void onWebApiError(int code, String error) {
        AVLogUtils.d(RecordGetUrlByNameUtil.TAG, "failed with WebApiError:code=" + code + ",error=" + error);
        if (callback != null) {
            callback.onFailure();
        }
    }

}
