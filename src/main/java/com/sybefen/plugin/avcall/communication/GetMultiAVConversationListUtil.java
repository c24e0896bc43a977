/*
 * Fetches a user's AV conversation list by sending GetAllUserConversations with the user id as M1,
 * and hands the AVConversationList from the reply to an OnGetMultiAVConversationListCallback. AV
 * errors and web API errors are logged under the class-name tag with their code and message. Both
 * then surface as the same onFailed with no details, so callers cannot tell them apart.
 */
package com.sybefen.plugin.avcall.communication;

import com.mibetra.fs.pluginapi.avcall.AVResponseCode;
import com.mibetra.fs.pluginapi.avcall.result.AVConversation;
import com.sybefen.fshttp.web.http.WebApiParameterList;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.communication.beans.AvCallGetMultiAVConversationListResult;

import java.util.List;

public class GetMultiAVConversationListUtil {
    final static private String logTag = GetMultiAVConversationListUtil.class.getSimpleName();

    public interface OnGetMultiAVConversationListCallback {
        void onSuccess(List<AVConversation> avConversationList);

        void onFailed();
    }

    /**
     * Returns without waiting for the reply. A null callback means results are discarded and only
     * failures are logged.
     */
    public static void getMultiList(String userId, final OnGetMultiAVConversationListCallback callback) {
        FSAVHttpUtils.sendAction("FHE/EM1AAV/AVConversation",
                "GetAllUserConversations",
                WebApiParameterList.create().with("M1", userId),
                new FSAVHttpCallback<AvCallGetMultiAVConversationListResult>() {

                    @Override
                    public void onSuccess(AvCallGetMultiAVConversationListResult result) {
                        if (callback != null) {
                            // The list is forwarded as received, with no null or empty check.
                            callback.onSuccess(result.AVConversationList);
                        }
                    }

                    @Override
                    public void onAVError(AVResponseCode errorCode) {
                        AVLogUtils.logWithCallInfo(logTag, "failed with AVResponseCode:" + errorCode.toString());
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onWebApiError(int errorCode, String errorMessage) {
                        AVLogUtils.logWithCallInfo(logTag, "failed with WebApiError:code=" + errorCode + ",error=" + errorMessage);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });


    }
}
