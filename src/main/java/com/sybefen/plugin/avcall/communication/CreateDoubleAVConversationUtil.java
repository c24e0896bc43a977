package com.sybefen.plugin.avcall.communication;

public class CreateDoubleAVConversationUtil {
    static final String TAG = CreateDoubleAVConversationUtil.class.getSimpleName();

    /**
     * onStatusReceived gets the server status. onFailure carries no detail.
     */
    public interface OnCreateDoubleAVConversationCallback {
        void onStatusReceived(int statusResult);

        void onFailure();
    }

}
