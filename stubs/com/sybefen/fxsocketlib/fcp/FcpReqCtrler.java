// Stand-in for the host app's part: the socket request sender; no socket client is connected, so every request is refused.
package com.sybefen.fxsocketlib.fcp;

import com.sybefen.fxsocketlib.fcp.api.FcpReqParam;
import com.sybefen.fxsocketlib.fcp.api.IFcpReqCtrler;
import com.sybefen.fxsocketlib.fcp.api.StatusErrorException;

public class FcpReqCtrler implements IFcpReqCtrler {
    @Override
    public void query(FcpReqParam param) throws StatusErrorException {
        throw new StatusErrorException("no socket client is connected");
    }
}
