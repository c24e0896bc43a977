// Stands for the Weex renderer: the base of a native module that pages call.
package com.taobao.weex.common;

public abstract class WXModule {
}
