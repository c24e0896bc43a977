// Stand-in for the audio/video SDK's multi-party room: enter parameters, endpoint events and link quality computed from the room's state.
package com.tencent.av.sdk;

import android.os.Process;
import android.os.SystemClock;

public class AVRoomMulti {
    public static final int EVENT_ID_ENDPOINT_ENTER = 1;
    public static final int EVENT_ID_ENDPOINT_EXIT = 2;
    public static final int EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO = 3;
    public static final int EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO = 4;

    /** Loss rate (hundredths of a percent) and round trip (ms) of the link, by the net type set: none, wifi, 2G, 3G, 4G. */
    private static final int[] LOSS_BY_NET_TYPE = {10000, 0, 800, 300, 50};
    private static final int[] RTT_BY_NET_TYPE = {0, 30, 600, 200, 80};

    final AVContext avContext;
    final int roomId;
    final EnterParam param;
    final EventListener listener;
    long enterTime;
    private int netType = -1;

    public interface EventListener {
        void onEnterRoomComplete(int result);

        void onExitRoomComplete();

        void onRoomDisconnect(int reason);

        void onEndpointsUpdateInfo(int eventId, String[] identifiers);

        void onPrivilegeDiffNotify(int privilege);

        void onSemiAutoRecvCameraVideo(String[] identifiers);

        void onCameraSettingNotify(int width, int height, int fps);

        void onRoomEvent(int type, int subtype, Object data);
    }

    public static class EnterParam {
        final int roomId;
        long authBits;
        byte[] authBuffer;
        String avControlRole;
        boolean autoCreateRoom;
        boolean enableHdAudio;
        boolean enableSpeaker;
        boolean enableMic;
        int audioCategory;
        int videoRecvMode;

        EnterParam(int roomId) {
            this.roomId = roomId;
        }

        public static class Builder {
            private final EnterParam param;

            public Builder(int roomId) {
                param = new EnterParam(roomId);
            }

            public Builder auth(long authBits, byte[] authBuffer) {
                param.authBits = authBits;
                param.authBuffer = authBuffer;
                return this;
            }

            public Builder avControlRole(String role) {
                param.avControlRole = role;
                return this;
            }

            public Builder autoCreateRoom(boolean autoCreate) {
                param.autoCreateRoom = autoCreate;
                return this;
            }

            public Builder isEnableHdAudio(boolean enable) {
                param.enableHdAudio = enable;
                return this;
            }

            public Builder isEnableSpeaker(boolean enable) {
                param.enableSpeaker = enable;
                return this;
            }

            public Builder isEnableMic(boolean enable) {
                param.enableMic = enable;
                return this;
            }

            public Builder audioCategory(int category) {
                param.audioCategory = category;
                return this;
            }

            public Builder videoRecvMode(int mode) {
                param.videoRecvMode = mode;
                return this;
            }

            public EnterParam build() {
                return param;
            }
        }
    }

    AVRoomMulti(AVContext avContext, EnterParam param, EventListener listener) {
        this.avContext = avContext;
        this.roomId = param.roomId;
        this.param = param;
        this.listener = listener;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    /** Link quality as JSON, or "" before the room is entered. Loss rates in hundredths of a percent. */
    public String getQualityParam() {
        if (enterTime == 0) {
            return "";
        }
        long now = SystemClock.elapsedRealtime();
        boolean known = netType >= 0 && netType < LOSS_BY_NET_TYPE.length;
        int loss = known ? LOSS_BY_NET_TYPE[netType] : 0;
        int rtt = known ? RTT_BY_NET_TYPE[netType] : 0;
        int delivered = 10000 - loss;
        long alive = Math.max(1, now - Process.getStartElapsedRealtime());
        int cpuApp = (int) Math.min(10000, Process.getElapsedCpuTime() * 10000 / alive);
        // Loss and round trip come from the fixed table for the net type set, not from measuring
        // the link, and cpu_rate_sys repeats the app's own rate, unlike the SDK, which reports
        // measured values and the system-wide CPU rate separately.
        return "{\"cpu_rate_app\":" + cpuApp + ",\"cpu_rate_sys\":" + cpuApp
                + ",\"kbps_recv\":" + avContext.roomRecvKbps() * delivered / 10000
                + ",\"kbps_send\":" + avContext.sendKbps() * delivered / 10000
                + ",\"loss_rate_recv\":" + loss + ",\"loss_rate_send\":" + loss
                + ",\"loss_model_recv\":0,\"loss_model_send\":0,\"rtt\":" + rtt
                + ",\"tick_count_begin\":" + enterTime + ",\"tick_count_end\":" + now + "}";
    }
}
