// Stand-in for the host app's part: the delegate application that FSApp builds and forwards to.
package com.sybefen.fscommon.base;

import android.app.Application;
import android.content.Intent;

public class FSApplicationLike {
    private final Application application;

    public FSApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                             long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onCreate() {
    }
}
