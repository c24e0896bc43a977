/*
 * Empty class with no fields or methods.
 */
package com.sybefen.plugin.avcall.logic.sdkwrapper.avcontext;

public class FSAVEndpointInfo {
}
