/*
 * Defines the callback contract for creating a two-party conversation and an FSAVHttpCallback
 * adapter that forwards its outcome. ForwardStatusCollapsingErrors forwards the success
 * StatusResult to onStatusReceived and turns both AV and web API errors into onFailure. It skips
 * the call when its callback field is null.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.CreateDoubleAVConversationResult;

public class CreateDoubleAVConversationUtil {
    static final String TAG = CreateDoubleAVConversationUtil.class.getSimpleName();

    public interface OnCreateDoubleAVConversationCallback {
        void onStatusReceived(int statusResult);

        void onFailure();
    }

    static final class ForwardStatusCollapsingErrors extends FSAVHttpCallback<CreateDoubleAVConversationResult> {
        CreateDoubleAVConversationUtil.OnCreateDoubleAVConversationCallback callback;

        @Override
        public void onSuccess(CreateDoubleAVConversationResult result) {
            if (callback != null) {
                callback.onStatusReceived(result.StatusResult);
            }
        }

        @Override
        public void onAVError(AVResponseCode responseCode) {
            AVLogUtils.logWithCallInfo(CreateDoubleAVConversationUtil.TAG, "failed with AVResponseCode:" + responseCode.toString());
            if (callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public void onWebApiError(int code, String error) {
            AVLogUtils.logWithCallInfo(CreateDoubleAVConversationUtil.TAG, "failed with WebApiError:code=" + code + ",error=" + error);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
