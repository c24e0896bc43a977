package com.sybefen.plugin.avcall.logic.room;

import android.util.Log;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.SharedPreferencesUtils;
import com.sybefen.plugin.avcall.communication.RecordStartUtils;
import com.sybefen.plugin.avcall.communication.beans.RecordStartResult;
import com.sybefen.plugin.avcall.logic.sdkwrapper.FTencentRecordCallback;
import com.tencent.av.TIMAvManager;

/**
 * Once the server returns a file name, recording starts on the SDK room keyed by roomImpl.roomId,
 * with class id 0.
 */
class AVCallRoomImpl$12 implements RecordStartUtils.OnStartRecordCallback {
    AVCallRoomImpl roomImpl;
    FTencentRecordCallback callback;

    @Override
    public void onSuccess(RecordStartResult result) {
        TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
        roomInfo.setRelationId(roomImpl.roomId);
        TIMAvManager.RecordParam param = TIMAvManager.getInstance().new RecordParam();
        param.setClassId(0);
        param.setFilename(result.FileName);
        roomImpl.recordFileName = result.FileName;
        Log.d("AVCallDeviceImpl", "record : multiVideoRecordStart fileName="+roomImpl.recordFileName);
        // The file name is stored in shared preferences before recording starts, so it stays
        // available outside this object.
        SharedPreferencesUtils.getInstance(HostInterfaceManager.getHostInterface().getApp()).putString("record_file_name", result.FileName);
        roomImpl.startRecording(roomInfo, param, callback);
    }

    @Override
    public void onFailed() {
        // Error 100000 tells the callback that no file name came back from the server.
        callback.onError(100000);
        AVLogUtils.logWithCallInfo("AVCallDeviceImpl", "get record name fail!!!!");
    }
}
