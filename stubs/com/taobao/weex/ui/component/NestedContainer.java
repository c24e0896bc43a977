// Stands for the Weex renderer: a component that holds a nested page instance.
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
