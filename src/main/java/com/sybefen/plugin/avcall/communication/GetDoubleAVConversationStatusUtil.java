/*
 * Holds the shared log tag and the callback that reports a conversation status as an int, or a
 * failure.
 */
package com.sybefen.plugin.avcall.communication;

public class GetDoubleAVConversationStatusUtil {
    final static String logTag = GetDoubleAVConversationStatusUtil.class.getSimpleName();

    public interface GetDoubleAVConversationStatusCallback{
         void onFailed();
         //ConversationStatus 通话状态
        void onStatus(int ConversationStatus);
    }

}
