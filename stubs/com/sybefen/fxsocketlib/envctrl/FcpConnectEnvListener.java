// Stand-in for the host app's part: a listener of the socket channel's state.
package com.sybefen.fxsocketlib.envctrl;

public interface FcpConnectEnvListener {
}
