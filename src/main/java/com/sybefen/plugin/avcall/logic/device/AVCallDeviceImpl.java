/*
 * Concrete subclass with no additions, so AVCallDevice can be instantiated.
 */
package com.sybefen.plugin.avcall.logic.device;

public class AVCallDeviceImpl extends AVCallDevice {

}
