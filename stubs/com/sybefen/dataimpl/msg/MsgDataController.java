// Stand-in for the host app's part: chat sessions; a session's participants are those the host side set, else all colleagues.
package com.sybefen.dataimpl.msg;

import android.content.Context;

import com.mibetra.fs.pluginapi.HostData;
import com.sybefen.fxdblib.beans.SessionListRec;
import com.sybefen.fxdblib.beans.SessionParticipantSLR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgDataController {
    private static final MsgDataController instance = new MsgDataController();
    private static final Map<String, List<Integer>> sessions = new HashMap<>();

    public static MsgDataController getInstace(Context context) {
        return instance;
    }

    /** Host side: the participants of a chat session. */
    public static void putSession(String sessionId, List<Integer> participantIds) {
        sessions.put(sessionId, new ArrayList<>(participantIds));
    }

    public SessionListRec getSessionBySessionID(String sessionId) {
        Collection<Integer> ids = sessions.containsKey(sessionId) ? sessions.get(sessionId) : HostData.users().keySet();
        List<SessionParticipantSLR> participants = new ArrayList<>();
        for (Integer id : ids) {
            participants.add(new SessionParticipantSLR(id));
        }
        return new SessionListRec(sessionId, participants);
    }
}
