// Stand-in for the audio/video SDK context: a local device (mic, speaker, camera) and an in-process room server; results arrive on the main looper.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.tencent.TIMManager;
import com.tencent.av.opengl.GraphicRendererMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVContext {
    public static final int AV_OK = 0;
    public static final int AV_ERR_FAILED = 1;
    public static final int AV_ERR_HAS_IN_THE_STATE = 1003;
    public static final int AV_ERR_CONTEXT_NOT_START = 1101;
    public static final int AV_ERR_ROOM_NOT_EXIST = 1201;
    public static final int AV_ERR_NOT_LOGGED_IN = 1301;

    /** The room server: the contexts in each room, by room id. */
    private static final Map<Integer, List<AVContext>> ROOMS = new HashMap<>();

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    String identifier;
    private boolean started;
    private AVRoomMulti room;
    private final AVAudioCtrl audioCtrl;
    private final AVVideoCtrl videoCtrl;
    private GraphicRendererMgr renderMgr;
    private SurfaceHolder surfaceHolder;

    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
    }

    private AVContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        audioCtrl = new AVAudioCtrl(this);
        videoCtrl = new AVVideoCtrl(this);
    }

    public static AVContext createInstance(Context context) {
        return new AVContext(context);
    }

    public void start(final StartParam param, final AVCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    callback.onComplete(AV_ERR_HAS_IN_THE_STATE, "already started");
                } else if (param == null || param.identifier == null || !param.identifier.equals(TIMManager.getInstance().getLoginUser())) {
                    callback.onComplete(AV_ERR_NOT_LOGGED_IN, "identifier is not logged in");
                } else {
                    identifier = param.identifier;
                    started = true;
                    callback.onComplete(AV_OK, "");
                }
            }
        });
    }

    public int stop() {
        if (!started) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        if (room != null) {
            leave(room);
        }
        audioCtrl.release();
        videoCtrl.release();
        started = false;
        return AV_OK;
    }

    public void destroy() {
        stop();
        renderMgr = null;
        surfaceHolder = null;
    }

    public int enterRoom(final AVRoomMulti.EventListener listener, final AVRoomMulti.EnterParam param) {
        if (!started) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        if (room != null) {
            return AV_ERR_HAS_IN_THE_STATE;
        }
        final AVRoomMulti entered = new AVRoomMulti(this, param, listener);
        room = entered;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (room != entered) {
                    return;
                }
                // Rooms in this stub exist only in this process, so only contexts of the same app
                // ever meet and entering needs no network round trip, whereas the SDK enters rooms
                // through its servers.
                List<AVContext> members = ROOMS.get(param.roomId);
                if (members == null) {
                    if (!param.autoCreateRoom) {
                        room = null;
                        listener.onEnterRoomComplete(AV_ERR_ROOM_NOT_EXIST);
                        return;
                    }
                    members = new ArrayList<>();
                    ROOMS.put(param.roomId, members);
                }
                List<String> present = new ArrayList<>();
                List<String> withCamera = new ArrayList<>();
                for (AVContext other : members) {
                    present.add(other.identifier);
                    if (other.videoCtrl.cameraOn) {
                        withCamera.add(other.identifier);
                    }
                    other.notifyEndpoints(AVRoomMulti.EVENT_ID_ENDPOINT_ENTER, identifier);
                }
                members.add(AVContext.this);
                entered.enterTime = SystemClock.elapsedRealtime();
                listener.onEnterRoomComplete(AV_OK);
                if (!present.isEmpty()) {
                    listener.onEndpointsUpdateInfo(AVRoomMulti.EVENT_ID_ENDPOINT_ENTER, present.toArray(new String[0]));
                }
                if (!withCamera.isEmpty()) {
                    listener.onEndpointsUpdateInfo(AVRoomMulti.EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO, withCamera.toArray(new String[0]));
                }
            }
        });
        return AV_OK;
    }

    public int exitRoom() {
        if (room == null) {
            return AV_ERR_ROOM_NOT_EXIST;
        }
        final AVRoomMulti left = room;
        leave(left);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                left.listener.onExitRoomComplete();
            }
        });
        return AV_OK;
    }

    private void leave(AVRoomMulti left) {
        room = null;
        videoCtrl.cameraOn = false;
        List<AVContext> members = ROOMS.get(left.roomId);
        if (members != null && members.remove(this)) {
            for (AVContext other : members) {
                other.notifyEndpoints(AVRoomMulti.EVENT_ID_ENDPOINT_EXIT, identifier);
            }
            if (members.isEmpty()) {
                ROOMS.remove(left.roomId);
            }
        }
    }

    /** Tells the other contexts in this context's room about an event of this endpoint. */
    void broadcast(int eventId) {
        if (room == null) {
            return;
        }
        List<AVContext> members = ROOMS.get(room.roomId);
        if (members != null) {
            for (AVContext other : members) {
                if (other != this) {
                    other.notifyEndpoints(eventId, identifier);
                }
            }
        }
    }

    /** Sum of what the other endpoints of the room send, in kbps. */
    int roomRecvKbps() {
        int sum = 0;
        List<AVContext> members = room != null ? ROOMS.get(room.roomId) : null;
        if (members != null) {
            for (AVContext other : members) {
                if (other != this) {
                    sum += other.sendKbps();
                }
            }
        }
        return sum;
    }

    int sendKbps() {
        return (audioCtrl.micOn ? AVAudioCtrl.AUDIO_KBPS : 0) + (videoCtrl.cameraOn ? AVVideoCtrl.VIDEO_KBPS : 0);
    }

    private void notifyEndpoints(final int eventId, final String who) {
        final AVRoomMulti current = room;
        if (current == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (room == current) {
                    current.listener.onEndpointsUpdateInfo(eventId, new String[]{who});
                }
            }
        });
    }

    boolean isStarted() {
        return started;
    }

    public AVRoomMulti getRoom() {
        return room;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    public void setRenderMgrAndHolder(GraphicRendererMgr renderMgr, SurfaceHolder holder) {
        this.renderMgr = renderMgr;
        this.surfaceHolder = holder;
    }
}
