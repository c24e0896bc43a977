/*
 * Application subclass whose only behaviour is passing the name of this package's App delegate
 * class to the FSApp constructor.
 */
package com.sybefen.plugin.avcall;

import com.sybefen.fscommon.base.FSApp;

public class AVApp extends FSApp {

    public AVApp() {
        super("com.sybefen.plugin.avcall.App");
    }

}
