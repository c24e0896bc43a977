package com.sybefen.plugin.avcall.logic.room;

import android.util.Log;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.sybefen.plugin.avcall.common.utils.SharedPreferencesUtils;
import com.sybefen.plugin.avcall.communication.RecordEndUtils;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentRecordStopCallback;
import com.tencent.av.TIMAvManager;

class AVCallRoomImpl$13 implements RecordEndUtils.OnRecordEndUtilsCallback {
    AVCallRoomImpl roomImpl;
    FTencentRecordStopCallback callback;

    /**
     * Recording is stopped on the SDK room keyed by roomImpl.roomId.
     */
    @Override
    public void onStatus(int status) {
        Log.d("AVCallDeviceImpl", "record : multiVideoRecordStop onSuccess");
        TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
        roomInfo.setRelationId(roomImpl.roomId);
        roomImpl.stopRecording(roomInfo, callback);
        Log.d("AVCallDeviceImpl", "record : multiVideoRecordStop clear fileName");
        // The stored file name is cleared right after stopRecording is called, without waiting for
        // the SDK result.
        SharedPreferencesUtils.getInstance(HostInterfaceManager.getHostInterface().getApp()).putString("record_file_name","");
    }

    @Override
    public void onFailed() {
        callback.onError(100000);
        Log.e("AVCallDeviceImpl", "record : multiVideoRecordStop stop fail");
    }
}
