// Stand-in for the host app's part: network type from the system connectivity service; the host side reports changes with netChanged(..).
package com.lidroid.xutils.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.net.FSNetObserver;
import com.mibetra.fs.pluginapi.HostInterfaceManager;

import java.util.ArrayList;
import java.util.List;

public class FSNetUtils {
    private static final FSNetUtils instance = new FSNetUtils();
    private final List<FSNetObserver> observers = new ArrayList<>();
    private boolean weak;

    public static FSNetUtils getInstance() {
        return instance;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /** -1 none, 1 wifi, 2 mobile. */
    public static int getAPNType() {
        NetworkInfo info = activeNetwork(HostInterfaceManager.getHostInterface().getApp());
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The APN type, or 3 while the host reports a weak network. */
    public int getNetType() {
        return weak ? 3 : getAPNType();
    }

    public String getNetTypeStr() {
        switch (getNetType()) {
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            case 3:
                return "no_speed";
            default:
                return null;
        }
    }

    public synchronized void addObserver(FSNetObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void delObserver(FSNetObserver observer) {
        observers.remove(observer);
    }

    /** Host side: the network changed (weak = very slow but connected). */
    public void netChanged(boolean weak) {
        this.weak = weak;
        int type = getAPNType();
        FSNetObserver.NetAction action = new FSNetObserver.NetAction(type > 0, type == 1);
        List<FSNetObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (FSNetObserver observer : copy) {
            observer.notify(action);
        }
    }
}
