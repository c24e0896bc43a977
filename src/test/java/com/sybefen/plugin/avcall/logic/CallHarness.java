/*
 * Shared fixture for the call-logic tests. Before each test it resets the conversation server,
 * clears injected web faults, grants camera, audio and coarse-location permissions and shortens
 * the host's heartbeat setting; after each test it restores that setting and closes any room left
 * open. Tests open a room through the context-manager singleton, either as caller with dial or as
 * receiver with incoming. Both helpers attach the shared Events recorder before the call starts
 * and then advance the looper so the exchange with the server settles. Assertions then read the
 * recorder's strings, the server's newest conversation through last(), and the reported statistics
 * through statistics().
 */
package com.sybefen.plugin.avcall.logic;

import static com.sybefen.plugin.avcall.Steps.run;
import static org.robolectric.Shadows.shadowOf;

import com.mibetra.fs.pluginapi.HostData;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.stat_engine.events.StatEvent;
import com.sybefen.fshttp.web.http.WebApiUtils;
import com.sybefen.plugin.avcall.logic.bean.FSAVCommunicationParam;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;
import com.sybefen.plugin.avcall.logic.roomdata.OnRoomStateChangeListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What the call tests share: the server replacement, the host's heartbeat setting, a screen's ears. */
public abstract class CallHarness {
    /**
     * Identifiers in the form the room parameters take; the server keys the same users by their
     * trailing number, so LI_WEI appears there as 1002 and ME as 1001.
     */
    static final String ME = "E.71.1001";
    static final String LI_WEI = "E.71.1002";

    final AVConversationServer server = AVConversationServer.get();
    final FSAVCallContextManager manager = FSAVCallContextManager.getInstance();
    final Events events = new Events();
    /**
     * Keeps the heartbeat value read in setUp so tearDown can put it back; the shared host data
     * would otherwise carry the one-second value into later tests.
     */
    int timeSpan;

    /** Records what a screen hears from the room. */
    static class Events extends OnRoomStateChangeListener {
        /**
         * Synchronized so that adds from callbacks and reads from the test do not interleave on
         * different threads; plain strings let tests compare whole sequences with equals.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onCallAccepted(CallAcceptResultCode code) {
            heard.add("accepted:" + code);
        }

        @Override
        public void onConnected() {
            heard.add("connected");
        }

        @Override
        public void onMembersUpdated() {
            heard.add("members");
        }

        @Override
        public void onRoomDestroyed() {
            heard.add("destroyed");
        }

        @Override
        public void onPairHangUp(PairHangUpCode code) {
            heard.add("pair:" + code);
        }

        @Override
        public void onMultiHangUp(MultiHangUpCode code) {
            heard.add("multi:" + code);
        }

        @Override
        public void onMutedByManager(boolean mutedByManager) {
            heard.add("managerMute:" + mutedByManager);
        }

        @Override
        public void onHeadsetChanged(boolean headsetOn) {
            heard.add("headset:" + headsetOn);
        }

        @Override
        public void onMemberVideoViewClicked(String identifier, boolean bigView) {
            heard.add("video:" + identifier + (bigView ? ":big" : ":small"));
        }
    }

    @Before
    public void setUp() {
        server.reset();
        WebApiUtils.clearFaults();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION");
        timeSpan = HostData.get().getIntValue("avCallTimeSpan");
        // the host's heartbeat setting: one second keeps the tests short
        HostData.get().put("avCallTimeSpan", 1);
    }

    @After
    public void tearDown() {
        HostData.get().put("avCallTimeSpan", timeSpan);
        // Runs only when a test left a room open: it hangs up, gives the hang-up 300 ms of looper
        // time, then finishes the call so the singleton holds no room for the next test.
        if (manager.getRoomData() != null) {
            manager.getRoomData().hangUp();
            run(300);
            manager.finishCall();
        }
    }

    IAVCallRoomData dial(RoomType type, String... receivers) {
        // Caller side, so the room id is 0 and the server assigns one. The listener is added
        // before startCall so that the accept result is recorded.
        manager.startRoom(new FSAVCommunicationParam(type, "session-1", 0, ME, Arrays.asList(receivers), 0), type);
        manager.getRoomData().addRoomStateListener(events);
        manager.getRoomData().startCall();
        // 800 ms lets the create request and the room entry complete before the test inspects the
        // room.
        run(800);
        return manager.getRoomData();
    }

    IAVCallRoomData incoming(RoomType type, int roomId, String sender, String... receivers) {
        manager.startRoom(new FSAVCommunicationParam(type, "session-2", roomId, sender, Arrays.asList(receivers), 0), type);
        manager.getRoomData().addRoomStateListener(events);
        // receiveCall only brings the room to its incoming state; each test then answers or
        // rejects it.
        manager.getRoomData().receiveCall();
        run(200);
        return manager.getRoomData();
    }

    /** The statistics event reported when the call of this room ended, or null. */
    static String statistics(int roomId) {
        String statistics = null;
        // Checks every tick and keeps the last match, so a room reported twice yields the newer
        // record. The trailing comma stops room 12 from matching a tick for room 123.
        for (String tick : StatEvent.ticks) {
            if (tick.startsWith("[AV_call_statistics") && tick.contains("room_id=" + roomId + ",")) {
                statistics = tick;
            }
        }
        return statistics;
    }

    AVConversationServer.Conversation last() {
        List<AVConversationServer.Conversation> all = server.all();
        // Newest conversation on the server; it throws if the server holds none, so call it only
        // after a room was created.
        return all.get(all.size() - 1);
    }
}
