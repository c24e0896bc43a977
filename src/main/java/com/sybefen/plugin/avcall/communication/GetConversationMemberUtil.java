/*
 * Declares the callback for a conversation-member lookup: the member result on success, or a bare
 * failure.
 */
package com.sybefen.plugin.avcall.communication;

import com.sybefen.plugin.avcall.communication.beans.ConversationMemberResult;

public class GetConversationMemberUtil {
    public interface GetConversationMemberResultCallback{
        void onSuccess(ConversationMemberResult memberResult);
        void onFailed();
    }
}
