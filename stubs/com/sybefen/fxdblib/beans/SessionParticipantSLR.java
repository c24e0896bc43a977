// Stand-in for the host app's part: one participant of a chat session.
package com.sybefen.fxdblib.beans;

public class SessionParticipantSLR {
    private final int participantId;

    public SessionParticipantSLR(int participantId) {
        this.participantId = participantId;
    }

    public int getParticipantId() {
        return participantId;
    }
}
