// Stand-in for the host app's part: the colleague picker; the host side chooses ids with choose(..).
package com.sybefen.dataimpl.contacts.intent_provider;

import android.app.Activity;
import android.content.Context;

import com.mibetra.fs.pluginapi.ContactsHostManager;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelectEmpListener;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectUserForQixinIP {
    private static Activity openedFrom;
    private static List<Integer> offered = new ArrayList<>();

    public static void go2Page(Activity activity, int mode, String title, boolean multi, boolean b2, boolean b3,
                               int maxCount, String limitToast, Object o1, Object o2, List<Integer> notAdd, boolean b4) {
        openedFrom = activity;
        offered = notAdd != null ? new ArrayList<>(notAdd) : new ArrayList<Integer>();
    }

    /** The ids the page was opened with. */
    public static List<Integer> getOffered() {
        return offered;
    }

    /** Host side: the user picks these colleagues and confirms. */
    public static void choose(List<Integer> ids) {
        ContactsHostManager.setSelectedUserIds(ids);
        Context context = openedFrom;
        openedFrom = null;
        for (OnSelectEmpListener listener : SingletonObjectHolder.getInstance().findObjects(OnSelectEmpListener.class)) {
            listener.onSelectEmpFinish(context);
        }
    }
}
