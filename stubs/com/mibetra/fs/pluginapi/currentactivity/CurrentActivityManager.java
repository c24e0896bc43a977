// Stand-in for the host app's part: the host's record of the activity on top.
package com.mibetra.fs.pluginapi.currentactivity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class CurrentActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final CurrentActivityManager instance = new CurrentActivityManager();
    private Activity current;

    public static CurrentActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return current;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }
}
