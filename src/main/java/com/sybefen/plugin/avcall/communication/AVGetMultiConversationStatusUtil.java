package com.sybefen.plugin.avcall.communication;

public class AVGetMultiConversationStatusUtil {

    static final String TAG = AVGetMultiConversationStatusUtil.class.getSimpleName();



    /**
     * onStatusReceived carries the conversation status. onFailure carries no detail.
     */
    public interface GetMultiAVConversationStatusCallback {
        void onStatusReceived(int statusResult);

        void onFailure();
    }

}
