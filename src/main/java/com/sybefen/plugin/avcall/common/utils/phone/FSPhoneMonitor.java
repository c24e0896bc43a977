/*
 * Receives phone state broadcasts and turns the telephony call state into PhoneAction values for
 * registered observers. init creates the observable and registers this receiver, so it must come
 * before addObserver, delObserver or destory. On each broadcast the monitor asks TelephonyManager
 * for the current call state instead of reading the intent extras. It then notifies the observers
 * with the matching action.
 */
package com.sybefen.plugin.avcall.common.utils.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

public class FSPhoneMonitor extends BroadcastReceiver {

    private static final String TAG = FSPhoneMonitor.class.getSimpleName();
    private static FSPhoneMonitor instance = null;
    private FSPhoneObservable observable = null;

    public static FSPhoneMonitor getInstance() {
        if (instance == null) {
            instance = new FSPhoneMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        //建议一直执行管理器的init动作
        observable = new FSPhoneObservable();
        final IntentFilter headsetFilter = new IntentFilter();
        // PHONE_STATE_CHANGED--android.intent.action.PHONE_STATE
        headsetFilter.addAction("android.intent.action.PHONE_STATE");
        context.registerReceiver(this, headsetFilter);
    }

    public void addObserver(FSPhoneObserver observer) {
        observable.addObserver(observer);
    }

    public void delObserver(FSPhoneObserver observer) {
        observable.deleteObserver(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyPhoneCallState(context);
    }

    private void notifyPhoneCallState(Context context) {
        try {
            final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only IDLE, OFFHOOK and RINGING are mapped to actions. CALL_STATE_OUTGOING and UNKNOW
            // are never sent from here, and any other state is only logged.
            switch (telMgr.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    AVLogUtils.logWarning(TAG, "Telephony CALL_STATE_IDLE");
                    observable.notifyObservers(FSPhoneObserver.PhoneAction.CALL_STATE_IDLE);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AVLogUtils.logWarning(TAG, "Telephony CALL_STATE_OFFHOOK");
                    observable.notifyObservers(FSPhoneObserver.PhoneAction.CALL_STATE_OFFHOOK);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    AVLogUtils.logWarning(TAG, "Telephony CALL_STATE_RINGING");
                    observable.notifyObservers(FSPhoneObserver.PhoneAction.CALL_STATE_RINGING);
                    break;
                default:
                    AVLogUtils.logWarning(TAG, "Telephony default case!");
                    break;
            }
        } catch (Exception e) {
            AVLogUtils.logWithCallInfo(TAG, Log.getStackTraceString(e));
        }
    }

    public void destory() {
        observable.deleteObservers();
    }
}
