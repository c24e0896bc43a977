/*
 * Observable for phone call actions. Its add and notify overrides log exceptions instead of
 * throwing them, and it sets the changed flag before every notify so each call reaches the
 * registered observers.
 */
package com.sybefen.plugin.avcall.common.utils.phone;

import android.util.Log;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

import java.util.Observable;
import java.util.Observer;

public class FSPhoneObservable extends Observable {
    private final String tag = FSPhoneObservable.class.getSimpleName();

    @Override
    public void addObserver(Observer observer) {
        try {
            super.addObserver(observer);
        } catch (Exception e) {
            AVLogUtils.logWithCallInfo(tag, Log.getStackTraceString(e));
        }

    }

    @Override
    public void notifyObservers(Object arg) {
        try {
            setChanged();
            super.notifyObservers(arg);
        } catch (Exception e) {
            AVLogUtils.logWithCallInfo(tag, Log.getStackTraceString(e));
        }
    }
}
