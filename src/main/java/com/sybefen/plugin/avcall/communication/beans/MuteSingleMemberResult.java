/*
 * Single-member mute response; only the inherited status code is decoded.
 */
package com.sybefen.plugin.avcall.communication.beans;

public class MuteSingleMemberResult extends FSAVHttpResult {

}
