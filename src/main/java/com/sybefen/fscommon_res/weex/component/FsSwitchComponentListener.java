/*
 * Turns a CheckBox toggle into a Weex change event on the linked component, which must be set
 * before any toggle fires.
 */
package com.sybefen.fscommon_res.weex.component;

import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.Map;

class FsSwitchComponentListener implements CompoundButton.OnCheckedChangeListener {
    FsSwitchComponent component;


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("value", isChecked);

        Map<String, Object> domChanges = new HashMap<String, Object>();

        Map<String, Object> attrsChanges = new HashMap<String, Object>();
        // Stored as a string, e.g. "true", while params carries the boolean itself.
        attrsChanges.put("checked", Boolean.toString(isChecked));

        domChanges.put("attrs", attrsChanges);
        component.fireEvent("change", params, domChanges);
    }
}
