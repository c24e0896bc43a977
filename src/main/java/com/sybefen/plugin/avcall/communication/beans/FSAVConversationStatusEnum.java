/*
 * Conversation states; the declaration order fixes the ordinals at NEW 0, IN_PROGRESS 1 and END 2.
 */
package com.sybefen.plugin.avcall.communication.beans;

public enum FSAVConversationStatusEnum {

    NEW,
    IN_PROGRESS,
    END;
}
