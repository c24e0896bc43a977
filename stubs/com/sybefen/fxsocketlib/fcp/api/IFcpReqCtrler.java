// Stand-in for the host app's part: the socket request sender.
package com.sybefen.fxsocketlib.fcp.api;

public interface IFcpReqCtrler {
    void query(FcpReqParam param) throws StatusErrorException;
}
