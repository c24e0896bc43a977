// Stand-in for the host app's part: chat sessions; a session's participants are all colleagues.
package com.sybefen.dataimpl.msg;

import android.content.Context;

import com.mibetra.fs.pluginapi.HostData;
import com.sybefen.fxdblib.beans.SessionListRec;
import com.sybefen.fxdblib.beans.SessionParticipantSLR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MsgDataController {
    private static final MsgDataController instance = new MsgDataController();

    public static MsgDataController getInstace(Context context) {
        return instance;
    }

    public SessionListRec getSessionBySessionID(String sessionId) {
        Collection<Integer> ids = HostData.users().keySet();
        List<SessionParticipantSLR> participants = new ArrayList<>();
        for (Integer id : ids) {
            participants.add(new SessionParticipantSLR(id));
        }
        return new SessionListRec(sessionId, participants);
    }
}
