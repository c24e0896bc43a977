// Stand-in for the host app's part: the payload of a call push event.
package com.sybefen.fxdblib.beans;

import java.util.List;

public class AVEventMsgData {
    private final int roomId;
    private final long eventTime;
    private final List<Integer> silentList;
    private final List<Integer> removedList;
    private final List<Integer> noCallAnswerList;

    public AVEventMsgData(int roomId, long eventTime, List<Integer> silentList, List<Integer> removedList,
                          List<Integer> noCallAnswerList) {
        this.roomId = roomId;
        this.eventTime = eventTime;
        this.silentList = silentList;
        this.removedList = removedList;
        this.noCallAnswerList = noCallAnswerList;
    }

    public int getRoomId() {
        return roomId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public List<Integer> getSilentList() {
        return silentList;
    }

    public List<Integer> getRemovedList() {
        return removedList;
    }

    public List<Integer> getNoCallAnswerList() {
        return noCallAnswerList;
    }
}
