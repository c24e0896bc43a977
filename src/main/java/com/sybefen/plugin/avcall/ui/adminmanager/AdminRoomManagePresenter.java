/*
 * Admin actions on the call room that the management view can request, plus access to the room
 * data and listener cleanup.
 */
package com.sybefen.plugin.avcall.ui.adminmanager;

import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;

public interface AdminRoomManagePresenter {
    IAVCallRoomData getRoomData();
    void updateMuteAllState();
    void unregisterListener();
    void removeMember(int memberId);
    void muteMember(int memberId);
    void unmuteMember(int memberId);
    void muteAllMembers();
    void unmuteAllMembers();
}
