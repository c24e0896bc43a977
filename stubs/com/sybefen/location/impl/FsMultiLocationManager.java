// Stand-in for the host app's part: the location service; no location source, so the host side delivers fixes with deliver(..).
package com.sybefen.location.impl;

import com.sybefen.location.api.FsLocationListener;
import com.sybefen.location.api.FsLocationResult;

import java.util.ArrayList;
import java.util.List;

public class FsMultiLocationManager {
    private static final FsMultiLocationManager instance = new FsMultiLocationManager();
    private final List<FsLocationListener> listeners = new ArrayList<>();

    public static FsMultiLocationManager getInstance() {
        return instance;
    }

    public synchronized void registerLocationListener(FsLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(FsLocationListener listener) {
        listeners.remove(listener);
    }

    /** Host side: a location fix arrives. */
    public void deliver(FsLocationResult result, int resultCode) {
        List<FsLocationListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (FsLocationListener listener : copy) {
            listener.onLocationReceived(result, resultCode);
        }
    }
}
