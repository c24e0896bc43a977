// Stand-in for the host app's part: the colleague directory.
package com.mibetra.fs.pluginapi;

import com.mibetra.fs.pluginapi.contact.beans.User;

import java.util.Collection;
import java.util.List;

public interface IContacts {
    User getUser(int id);

    List<User> getUserByIds(Collection<Integer> ids);

    List<Integer> getSelectedUserId();
}
