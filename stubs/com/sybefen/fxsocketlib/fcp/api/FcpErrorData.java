// Stand-in for the host app's part: a socket request failure.
package com.sybefen.fxsocketlib.fcp.api;

public class FcpErrorData {
    public String errorMsg;

    public FcpErrorData(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
