// Stands for the Weex renderer: a page element backed by a native view; events change its attributes.
package com.taobao.weex.ui.component;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class WXComponent<T extends View> {

    private final Map<String, Object> mAttrs = new HashMap<String, Object>();

    public void fireEvent(String type, Map<String, Object> params, Map<String, Object> domChanges) {
        if (domChanges != null && domChanges.get("attrs") instanceof Map) {
            mAttrs.putAll((Map<String, Object>) domChanges.get("attrs"));
        }
    }
}
