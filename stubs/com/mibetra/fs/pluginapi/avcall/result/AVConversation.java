// Stand-in for the host app's part: one ongoing conversation of a chat, as the server lists it.
package com.mibetra.fs.pluginapi.avcall.result;

import java.io.Serializable;
import java.util.List;

public class AVConversation implements Serializable {
    public int AppRoomId;
    public int initiatorId;
    public List<Integer> participantList;
    public long StartTime;

    @Override
    public String toString() {
        return "AVConversation{" + AppRoomId + ", initiator " + initiatorId + ", " + participantList + "}";
    }
}
