/*
 * Class with no fields or methods declared in its body.
 */
package com.sybefen.plugin.avcall.common.define;

public class NetWorkType {

}
