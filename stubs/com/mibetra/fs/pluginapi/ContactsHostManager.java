// Stand-in for the host app's part: colleagues from stubs/host-data.json and the ids the colleague picker chose last.
package com.mibetra.fs.pluginapi;

import com.mibetra.fs.pluginapi.contact.beans.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactsHostManager {
    private static final List<Integer> selected = new ArrayList<>();

    private static final IContacts contacts = new IContacts() {
        @Override
        public User getUser(int id) {
            User user = HostData.users().get(id);
            return user != null ? user : new User(id, String.valueOf(id), null);
        }

        @Override
        public List<User> getUserByIds(Collection<Integer> ids) {
            List<User> list = new ArrayList<>();
            for (Integer id : ids) {
                list.add(getUser(id));
            }
            return list;
        }

        @Override
        public List<Integer> getSelectedUserId() {
            return new ArrayList<>(selected);
        }
    };

    public static IContacts getContacts() {
        return contacts;
    }

    /** Host side: the picker's choice. */
    public static void setSelectedUserIds(List<Integer> ids) {
        selected.clear();
        selected.addAll(ids);
    }
}
