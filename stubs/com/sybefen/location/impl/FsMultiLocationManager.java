// Stand-in for the host app's part: the location service; it keeps the registered listeners and has no location source.
package com.sybefen.location.impl;

import com.sybefen.location.api.FsLocationListener;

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
}
