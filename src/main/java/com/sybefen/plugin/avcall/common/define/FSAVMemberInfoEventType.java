/*
 * Interface with no constants or methods declared in its body.
 */
package com.sybefen.plugin.avcall.common.define;

public interface FSAVMemberInfoEventType {

}
