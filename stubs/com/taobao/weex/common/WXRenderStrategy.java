// Stands for the Weex renderer: how an instance renders its bundle.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
