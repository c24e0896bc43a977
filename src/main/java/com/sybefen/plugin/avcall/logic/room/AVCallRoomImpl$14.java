package com.sybefen.plugin.avcall.logic.room;

import com.sybefen.dataimpl.msg.MsgLogDefine;
import com.sybefen.fxlog.FCLog;
import com.sybefen.plugin.avcall.communication.AVGetMultiConversationStatusUtil;

/**
 * Passes each received status through to the wrapped callback.
 */
class AVCallRoomImpl$14 implements AVGetMultiConversationStatusUtil.GetMultiAVConversationStatusCallback {
    AVGetMultiConversationStatusUtil.GetMultiAVConversationStatusCallback callback;
    @Override
    public void onStatusReceived(int status) {
        FCLog.e(MsgLogDefine.debug_avcall, "AVCallDeviceImpl getMultiAVConversationStatus ConversationStatus ==" + status);
        callback.onStatusReceived(status);
    }

    @Override
    public void onFailure() {
        // A failure is logged and passed on to the wrapped callback.
        FCLog.e(MsgLogDefine.debug_avcall, "AVCallDeviceImpl getMultiAVConversationStatus failed");
        callback.onFailure();
    }
}
