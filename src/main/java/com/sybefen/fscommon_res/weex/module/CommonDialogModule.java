/*
 * Weex module holding a string-keyed map of Dialog instances and a dialog counter, which start
 * empty and at zero.
 */
package com.sybefen.fscommon_res.weex.module;

import android.app.Dialog;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class CommonDialogModule extends WXModule {

    private static final String TAG = CommonDialogModule.class.getSimpleName();

    Map<String, Dialog> dialogs = new HashMap<>();
    int dialogCount = 0;

}
