/*
 * Keeps one process-wide reference to an Activity behind a lazily created singleton. Callers store
 * it with setActivity, read it with getActivity and drop it with clearActivity.
 */
package com.sybefen.plugin.avcall.ui;

import android.app.Activity;

/**
 * 当前Activity管理类
 */

public class CurrentActivityManager {
    private static volatile CurrentActivityManager instance;
    private Activity activity;
    public static CurrentActivityManager getInstance(){
        // Double-checked locking. The field is volatile and null is checked again inside the lock,
        // so two racing first callers still share one instance.
        if (instance == null){
            synchronized (CurrentActivityManager.class){
                if(instance ==null){
                    instance = new CurrentActivityManager();
                }
            }
        }
        return instance;
    }
    public void setActivity(Activity activity){
        this.activity = activity;
    }
    public void clearActivity(){this.activity = null;}
    public Activity getActivity(){
        return activity;
    }
}
