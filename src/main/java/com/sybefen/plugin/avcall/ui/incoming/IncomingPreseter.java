/*
 * Contract the incoming-call view drives: init once, accept or reject, and query the room type,
 * sender and members.
 */
package com.sybefen.plugin.avcall.ui.incoming;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.ui.BasePresenter;

import java.util.List;

public interface IncomingPreseter  extends BasePresenter {

    void init();

    void rejectCall();
    void acceptCall();
    boolean isMultiRoom();
    List<User> getMembers();//所有群员
    User getSender();

}
