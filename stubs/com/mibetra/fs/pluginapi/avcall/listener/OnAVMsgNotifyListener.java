// Stand-in for the host app's part: a call event listener the host calls.
package com.mibetra.fs.pluginapi.avcall.listener;

public interface OnAVMsgNotifyListener {
    void updateMsgEventId(int currentEventId);

    void resetMsgEvent();
}
