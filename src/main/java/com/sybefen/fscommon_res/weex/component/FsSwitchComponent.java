/*
 * Declares a Weex component backed by a CheckBox, created eagerly rather than lazily.
 */
package com.sybefen.fscommon_res.weex.component;

import android.widget.CheckBox;

import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.component.WXComponent;

@Component(lazyload = false)
public class FsSwitchComponent extends WXComponent<CheckBox> {

}
