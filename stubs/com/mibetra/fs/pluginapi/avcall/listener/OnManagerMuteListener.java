// Stand-in for the host app's part: a call event listener the host calls.
package com.mibetra.fs.pluginapi.avcall.listener;
import com.sybefen.fxdblib.beans.AVEventMsgData;

public interface OnManagerMuteListener {
    void onMute(AVEventMsgData eventData);
}
