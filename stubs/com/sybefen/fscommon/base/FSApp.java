// Stand-in for the host app's part: the shell Application that builds the named FSApplicationLike and forwards onCreate to it.
package com.sybefen.fscommon.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.currentactivity.CurrentActivityManager;

public class FSApp extends Application {
    private final String delegateClassName;
    private FSApplicationLike delegate;

    public FSApp(String delegateClassName) {
        this.delegateClassName = delegateClassName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            delegate = (FSApplicationLike) Class.forName(delegateClassName, false, getClassLoader())
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, 0, false, SystemClock.elapsedRealtime(), System.currentTimeMillis(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create application delegate " + delegateClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HostInterfaceManager.setApp(this);
        registerActivityLifecycleCallbacks(CurrentActivityManager.getInstance());
        delegate.onCreate();
    }
}
