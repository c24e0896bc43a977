// Stand-in for the host app's part: a participant's status sent to the conversation server.
package com.mibetra.fs.pluginapi.avcall;

public enum FSAVParticipantStatus {
    CONNECTED(1), CANCEL(2), HANG_UP(3), REFUSE(4);

    private final int value;

    FSAVParticipantStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FSAVParticipantStatus valueOf(int value) {
        for (FSAVParticipantStatus s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return null;
    }
}
