/*
 * Turns Observer into a typed callback: update casts its argument to Boolean, which is true while
 * a wired headset is plugged in.
 */
package com.sybefen.plugin.avcall.common.utils.headset;

import java.util.Observable;
import java.util.Observer;

//请使用者继承FSHeadsetObserver，并创建实例
public abstract class FSHeadsetObserver implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        onHeadsetStateChanged((Boolean) data);
    }

    //isPlugged--true:已插入,false:已拔出
    public abstract void onHeadsetStateChanged(Boolean isPlugged);
}
