// Stand-in for the host app's part: a chat session record.
package com.sybefen.fxdblib.beans;

import java.util.List;

public class SessionListRec {
    private final String sessionId;
    private final List<SessionParticipantSLR> participants;

    public SessionListRec(String sessionId, List<SessionParticipantSLR> participants) {
        this.sessionId = sessionId;
        this.participants = participants;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<SessionParticipantSLR> getParticipants() {
        return participants;
    }
}
