// Stand-in for the host app's part: the socket channel's connection state; never connected here.
package com.sybefen.fxsocketlib.fcp;

public class FsFcpConnectStatusUtils {
    private static final FsFcpConnectStatusUtils instance = new FsFcpConnectStatusUtils();

    public static FsFcpConnectStatusUtils getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return false;
    }
}
