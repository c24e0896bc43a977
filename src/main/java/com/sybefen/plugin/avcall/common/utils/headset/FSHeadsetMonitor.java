/*
 * Listens for wired headset plug broadcasts and passes the current plugged state to registered
 * observers. init must run before addObserver, delObserver, destory or any broadcast, because it
 * creates the observable those calls use and registers this receiver. On each broadcast the state
 * is read again from the device rather than from the intent, then sent as a Boolean to the
 * observers. destory removes every observer but leaves the receiver registered.
 */
package com.sybefen.plugin.avcall.common.utils.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lidroid.xutils.FSDevice;

public class FSHeadsetMonitor extends BroadcastReceiver {
    private static FSHeadsetMonitor instance = null;
    private FSHeadsetObservable observable = null;

    public static FSHeadsetMonitor getInstance() {
        if (instance == null) {
            instance = new FSHeadsetMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        //建议一直执行管理器的init动作
        observable = new FSHeadsetObservable(context);
        final IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(this, headsetFilter);
    }

    public void addObserver(FSHeadsetObserver observer) {
        observable.addObserver(observer);
    }

    public void delObserver(FSHeadsetObserver observer) {
        observable.deleteObserver(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyHeadsetState(context);
    }

    private void notifyHeadsetState(Context context) {
        final boolean isWiredHeadsetOn = FSDevice.Headset.isWiredHeadsetOn(context);
        observable.notifyObservers(isWiredHeadsetOn);
    }

    public void destory() {
        observable.deleteObservers();
    }
}
