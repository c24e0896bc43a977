// Stand-in for the host app's part: a socket client and its business status.
package com.sybefen.fxsocketlib.socketctrl;

public class FcpClient {
    public enum BussinessStatus {
        Disconnected, Authorized
    }

    public BussinessStatus getBussinessStatus() {
        return BussinessStatus.Disconnected;
    }
}
