/*
 * Holds the shared log tag and the callback reporting a conversation status as an int, or a
 * failure.
 */
package com.sybefen.plugin.avcall.communication;

public class GetMultiAVConversationStatusUtil {
    final static String logTag = GetMultiAVConversationStatusUtil.class.getSimpleName();

    public interface GetMultiAVConversationStatusCallback{
         void onFailed();
         //ConversationStatus 通话状态
        void onStatus(int ConversationStatus);
    }

}
