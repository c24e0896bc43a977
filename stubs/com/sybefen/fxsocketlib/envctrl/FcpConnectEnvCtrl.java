// Stand-in for the host app's part: the socket channel; no socket client is authorised here, so there is no primary client.
package com.sybefen.fxsocketlib.envctrl;

import com.sybefen.fxsocketlib.socketctrl.FcpClient;

import java.util.ArrayList;
import java.util.List;

public class FcpConnectEnvCtrl {
    private static final FcpConnectEnvCtrl instance = new FcpConnectEnvCtrl();
    private final List<FcpConnectEnvListener> listeners = new ArrayList<>();

    public static FcpConnectEnvCtrl getInstance() {
        return instance;
    }

    public void setForceOnline(boolean forceOnline) {
    }

    public FcpClient getPrimarySocketClient() {
        return null;
    }

    public synchronized void addFcpConnectEnvlistener(FcpConnectEnvListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeEnvListener(FcpConnectEnvListener listener) {
        listeners.remove(listener);
    }
}
