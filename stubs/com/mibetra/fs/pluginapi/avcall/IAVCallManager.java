// Stand-in for the host app's part: the call manager the plug-in registers with the host.
package com.mibetra.fs.pluginapi.avcall;

public interface IAVCallManager {
    int getRoomId();

    String createIdentifier(String enterpriseAccount, int employeeId);

    boolean isInCall();
}
