/*
 * Observable for headset state that sends the current state to each observer as soon as it
 * registers. It sets its changed flag before each notification so that no notification is skipped.
 * Exceptions from registering or notifying are logged and not rethrown.
 */
package com.sybefen.plugin.avcall.common.utils.headset;

import android.content.Context;
import android.util.Log;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.lidroid.xutils.FSDevice;

import java.util.Observable;
import java.util.Observer;

public class FSHeadsetObservable extends Observable {
    private final String tag = "FSHeadsetObservable";
    private Context context = null;

    public FSHeadsetObservable(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void addObserver(Observer observer) {
        try {
            super.addObserver(observer);
            //当注册一个观察者的时候，就通知该观察者一次耳机的状态
            observer.update(this, FSDevice.Headset.isWiredHeadsetOn(context));
        } catch (Exception e) {
            AVLogUtils.logWithCallInfo(tag, Log.getStackTraceString(e));
        }

    }

    @Override
    public void notifyObservers(Object arg) {
        try {
            //如果不设置该标志，通知是马上返回的，不生效
            setChanged();
            super.notifyObservers(arg);
        } catch (Exception e) {
            AVLogUtils.logWithCallInfo(tag, Log.getStackTraceString(e));
        }
    }

}
