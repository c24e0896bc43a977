/*
 * Defines the callback contract for a multi-conversation status query and a web API callback that
 * maps the query's outcome onto that contract. ForwardConversationStatus parses responses as
 * GetMultiAVConversationStatusResult and logs the outcome. Each completed or failed call then
 * reaches exactly one of onStatusReceived or onFailure on its callback field, and nothing is
 * called when that field is null.
 */
package com.sybefen.plugin.avcall.communication;

import com.alibaba.fastjson.TypeReference;
import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.sybefen.fshttp.web.http.WebApiExecutionCallback;
import com.sybefen.fshttp.web.http.WebApiFailureType;
import com.sybefen.fshttp.web.http.WebApiResponse;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.GetMultiAVConversationStatusResult;

import java.util.Date;

public class AVGetMultiConversationStatusUtil {

    static final String TAG = AVGetMultiConversationStatusUtil.class.getSimpleName();



    /**
     * onStatusReceived receives the result's ConversationStatus, not its StatusResult; onFailure
     * carries no details.
     */
    public interface GetMultiAVConversationStatusCallback {
        void onStatusReceived(int statusResult);

        void onFailure();
    }

    static final class ForwardConversationStatus extends WebApiExecutionCallback<GetMultiAVConversationStatusResult> {
        AVGetMultiConversationStatusUtil.GetMultiAVConversationStatusCallback callback;

        public void completed(Date value1, GetMultiAVConversationStatusResult value2) {
            handleResult(value1, value2);
        }

        /**
         * The anonymous subclass keeps the full generic type
         * WebApiResponse<GetMultiAVConversationStatusResult> at runtime so fastjson can
         * deserialize the wrapper.
         */
        public TypeReference<WebApiResponse<GetMultiAVConversationStatusResult>> getTypeReference() {
            return new TypeReference<WebApiResponse<GetMultiAVConversationStatusResult>>() {
            };
        }

        public Class<GetMultiAVConversationStatusResult> getTypeReferenceFHE() {
            return GetMultiAVConversationStatusResult.class;
        }

        /**
         * A null result and a non-success StatusResult both map to onFailure. Only a StatusResult
         * equal to AVResponseCode.SUCCESS's code forwards ConversationStatus. For example, any
         * other StatusResult is logged through getAVResponseCode and then reported as onFailure.
         */
        public void handleResult(Date mDate, GetMultiAVConversationStatusResult result) {
            AVLogUtils.logInfo(AVGetMultiConversationStatusUtil.TAG, " getMultiAVConversationStatus completed");
            if (result == null) {
                AVLogUtils.logWithCallInfo(AVGetMultiConversationStatusUtil.TAG, " getMultiAVConversationStatus completed,response null!");
                if (callback != null) {
                    callback.onFailure();
                }
            } else if (result.StatusResult != AVResponseCode.SUCCESS.getErrorCode()) {
                AVLogUtils.logWithCallInfo(AVGetMultiConversationStatusUtil.TAG, " failed with AVResponseCode:" + AVResponseCode.getAVResponseCode(result.StatusResult));
                if (callback != null) {
                    callback.onFailure();
                }
            } else {
                if (callback != null) {
                    callback.onStatusReceived(result.ConversationStatus);
                }

            }
        }

        /**
         * Only the code and body are logged, and the caller sees just onFailure.
         */
        public void failed(WebApiFailureType failureType, int httpStatusCode, String errorResponse, int WebApiError, int errorLevel) {
            AVLogUtils.logWithCallInfo(AVGetMultiConversationStatusUtil.TAG, "failed with WebApiError:code=" + WebApiError + ",error=" + errorResponse);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
