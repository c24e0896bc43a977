package com.mibetra.fs.sizectrlviews;

import com.mibetra.fs.pluginapi.ISizeControl;

/**
 * Holds the host's size control for the size-controlled views.
 */
public class SizeController {
    private static ISizeControl control;

    public static void setControl(ISizeControl sizeControl) {
        control = sizeControl;
    }
}
