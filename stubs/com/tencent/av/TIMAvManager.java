// Stand-in for the IM SDK's room recording service: keeps one recording per room and names its file when it stops.
package com.tencent.av;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMAvManager {
    public static final int ERR_RECORD_STATE = 1003;

    private static TIMAvManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, String> recordings = new HashMap<>();

    public static synchronized TIMAvManager getInstance() {
        if (instance == null) {
            instance = new TIMAvManager();
        }
        return instance;
    }

    public class RoomInfo {
        int roomId;
        int relationId;

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setRelationId(int relationId) {
            this.relationId = relationId;
        }
    }

    public class RecordParam {
        int classId;
        String filename;

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }

    public void requestMultiVideoRecorderStart(final RoomInfo roomInfo, final RecordParam param, final TIMCallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This stub records nothing: it keeps the filename given to start in memory, keyed
                // by relation id, and stop hands back only that name, whereas the SDK's recording
                // runs on its servers.
                if (recordings.containsKey(roomInfo.relationId)) {
                    callback.onError(ERR_RECORD_STATE, "room is already recording");
                } else {
                    recordings.put(roomInfo.relationId, param.filename);
                    callback.onSuccess();
                }
            }
        });
    }

    public void requestMultiVideoRecorderStop(final RoomInfo roomInfo, final TIMValueCallBack<List<String>> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String file = recordings.remove(roomInfo.relationId);
                if (file == null) {
                    callback.onError(ERR_RECORD_STATE, "room is not recording");
                } else {
                    List<String> files = new ArrayList<>();
                    files.add(file);
                    callback.onSuccess(files);
                }
            }
        });
    }
}
