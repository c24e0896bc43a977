/*
 * Member removal response that decodes nothing beyond the inherited status.
 */
package com.sybefen.plugin.avcall.communication.beans;

public class RemoveMemberFromConversationResult extends FSAVHttpResult {
}
