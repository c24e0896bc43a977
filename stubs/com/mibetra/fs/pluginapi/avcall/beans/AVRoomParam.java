// Stand-in for the host app's part: the room parameters the host hands to the call screen.
package com.mibetra.fs.pluginapi.avcall.beans;

import com.mibetra.fs.pluginapi.avcall.RoomType;

import java.io.Serializable;
import java.util.List;

public class AVRoomParam implements Serializable {
    private String sessionId;
    private RoomType roomType;
    private int roomId;
    private int senderId;
    private List<Integer> receiverLists;
    private int from;

    public AVRoomParam() {
    }

    public AVRoomParam(String sessionId, RoomType roomType, int roomId, int senderId, List<Integer> receiverLists, int from) {
        this.sessionId = sessionId;
        this.roomType = roomType;
        this.roomId = roomId;
        this.senderId = senderId;
        this.receiverLists = receiverLists;
        this.from = from;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSenderId() {
        return senderId;
    }

    public List<Integer> getReceiverLists() {
        return receiverLists;
    }

    public int getFrom() {
        return from;
    }
}
