// Stand-in for the host app's part: a socket request refused for the channel's state.
package com.sybefen.fxsocketlib.fcp.api;

public class StatusErrorException extends Exception {
    public StatusErrorException(String message) {
        super(message);
    }
}
