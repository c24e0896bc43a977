// Stand-in for the host app's part: a socket request.
package com.sybefen.fxsocketlib.fcp.api;

public class FcpReqParam {
    public byte[] reqBody;
    public String queryName;
    public long contentType;
    public IFcpReqListener callback;
    public Object externalData;
    public long timeout;
}
