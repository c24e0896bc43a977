// Stand-in for the host app's part: the host's call context (registered manager, call settings, page navigation).
package com.mibetra.fs.pluginapi.avcall;

import android.app.Activity;
import android.content.Context;

import com.mibetra.fs.pluginapi.HostData;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.mibetra.fs.pluginapi.avcall.result.AVConversation;
import com.sybefen.fxdblib.beans.SessionListRec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AVContext {

    public static class AVSp {
        public final List<Integer> cancelRoomIds = new ArrayList<>();

        /** Heartbeat period in seconds. */
        public int getAVCallTimeSpan() {
            return HostData.get().getIntValue("avCallTimeSpan");
        }

        public int getAVCallMaxNumber(Context context) {
            return HostData.get().getIntValue("avCallMaxNumber");
        }

        public void addOneCancelRoomId(Context context, int roomId) {
            cancelRoomIds.add(roomId);
        }
    }

    /** Host pages; the stand-in records what was asked. */
    public static class AVGoPage {
        public final List<String> opened = new ArrayList<>();

        public void go2AVInCommingActivity(Activity activity, AVRoomParam param) {
            opened.add("AVInComming");
        }

        public void go2SessionMsgActivity(Activity activity, SessionListRec session) {
            opened.add("SessionMsg:" + (session != null ? session.getSessionId() : null));
        }
    }

    private IAVCallManager avCallManager;
    private final AVSp avSp = new AVSp();
    private final AVGoPage avGoPage = new AVGoPage();

    public void setAVCallManager(IAVCallManager manager) {
        avCallManager = manager;
    }

    public IAVCallManager getAVCallManager() {
        return avCallManager;
    }

    /** Drops from the list the rooms this user deleted from the record list. */
    public void filterAllNotSatisfiedRoomId(Context context, int employeeId, List<AVConversation> conversations) {
        for (Iterator<AVConversation> it = conversations.iterator(); it.hasNext(); ) {
            if (avSp.cancelRoomIds.contains(it.next().AppRoomId)) {
                it.remove();
            }
        }
    }

    public AVSp getAVSp() {
        return avSp;
    }

    public AVGoPage getAVGoPage() {
        return avGoPage;
    }
}
