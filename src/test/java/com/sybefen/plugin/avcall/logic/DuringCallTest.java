/*
 * Checks what keeps a live call consistent. This covers the periodic heartbeat that detects
 * answers, quits, removals and failures on the server, the host listeners the call registers in
 * the shared object holder, device events such as a plugged headset, and the network and
 * link-quality bookkeeping that reaches the statistics. Some tests remove a host listener so that
 * only the heartbeat can notice a change, then advance the looper past at least one beat.
 * connectedMultiCall builds the common start: a multi call in which one of two callees has
 * answered.
 */
package com.sybefen.plugin.avcall.logic;

import static com.sybefen.plugin.avcall.Steps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVCallCloseCallback;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVCallCloseListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnAVHangUpListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnManagerMuteListener;
import com.mibetra.fs.pluginapi.avcall.listener.OnSelfRemoveMemberListener;
import com.alibaba.fastjson.JSONObject;
import com.sybefen.dataimpl.msg.SingletonObjectHolder;
import com.lidroid.xutils.util.FSNetUtils;
import com.mibetra.fs.pluginapi.HostData;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.fshttp.web.http.WebApiUtils;
import com.sybefen.fxdblib.beans.AVEventMsgData;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallState;
import com.sybefen.plugin.avcall.logic.device.AVCallDevice;
import com.sybefen.plugin.avcall.logic.roomdata.AVCallRoomDataImpl;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 8 at the logic level: what keeps a running call in step with the server, the host and the device. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DuringCallTest extends CallHarness {

    /** The listener the running call registered with the host. */
    static <T> T host(Class<T> type) {
        // Takes the last registered object of the type as the current call's; the lookup throws if
        // none is registered.
        List<T> found = SingletonObjectHolder.getInstance().findObjects(type);
        return found.get(found.size() - 1);
    }

    IAVCallRoomData connectedMultiCall() {
        IAVCallRoomData room = dial(RoomType.ROOM_MULTI, LI_WEI, "E.71.1003");
        // Only 1002 answers and 1003 stays invited, which the member counts and mute checks below
        // rely on.
        server.answer(last().roomId, 1002);
        run(2500);
        return room;
    }

    @Test
    public void callerConnectsOnTheFirstAnsweredHeartbeat() {
        IAVCallRoomData room = dial(RoomType.ROOM_MULTI, LI_WEI, "E.71.1003");
        AVConversationServer.Conversation call = last();
        // 1.5 s covers more than one beat with nobody answered, so the room must still be waiting.
        run(1500);
        assertEquals("nobody answered yet", FSAVCallState.WAITTING, room.getCallState());

        server.answer(call.roomId, 1003);
        // 1.8 s lets the next beat report the answer. connected must be heard once, not once per
        // later beat, and only the member who answered changes state.
        run(1800);
        assertEquals(FSAVCallState.CONNECTED, room.getCallState());
        assertEquals(1, events.heard.stream().filter("connected"::equals).count());
        assertEquals(1, room.getMember(1003).getMemberResult().state);
        assertEquals(0, room.getMember(1002).getMemberResult().state);
        assertEquals(AVConversationServer.IN_CALL, call.members.get(1001).state);
    }

    @Test
    public void conversationEndedOnTheServerHangsUp() {
        int roomId = server.call(1002, false, "session-2", Arrays.asList(1001));
        IAVCallRoomData room = incoming(RoomType.ROOM_PAIR, roomId, LI_WEI, ME);
        room.answer();
        run(1000);
        assertEquals(FSAVCallState.CONNECTED, room.getCallState());

        // the caller's phone hangs up and the host's push is lost: the heartbeat finds out
        SingletonObjectHolder.getInstance().removeObject(host(OnAVHangUpListener.class));
        server.quit(roomId, 1002);
        // 2 s is two one-second beats; with the hang-up listener gone, only they can detect the
        // caller's quit.
        run(2000);
        assertEquals(FSAVCallState.EXIT, room.getCallState());
        assertTrue(events.heard.contains("destroyed"));
    }

    @Test
    public void removalHeardOnlyFromTheHeartbeatEndsTheCallAndKeepsTheList() {
        int roomId = server.call(1002, true, "session-2", Arrays.asList(1001, 1003));
        IAVCallRoomData room = incoming(RoomType.ROOM_MULTI, roomId, LI_WEI, ME, "E.71.1003");
        room.answer();
        run(2500);
        assertEquals(FSAVCallState.CONNECTED, room.getCallState());

        // the compere removes this user and the host's push is lost: the heartbeat finds out
        SingletonObjectHolder.getInstance().removeObject(host(OnSelfRemoveMemberListener.class));
        // Notice payload built as the server handler reads it, with M1 holding the room id and M2
        // the removed ids, and sent as if 1002, the compere, issued it.
        JSONObject remove = new JSONObject();
        remove.put("M1", roomId);
        remove.put("M2", Arrays.asList(1001));
        server.handle(1002, "RemoveMemberFromConversationNotice", remove);
        run(2000);
        assertTrue(events.heard.contains("multi:REMOVE_BY_MANAGER"));
        // After the removal the member list must hold no null entry; the list's text serves as the
        // failure message.
        assertFalse(room.getMemberList().toString(), room.getMemberList().contains(null));
    }

    @Test
    public void invitingSomeoneAlreadyInTheCallAddsOnlyTheOthers() {
        IAVCallRoomData room = connectedMultiCall();
        int members = room.getMemberList().size();
        // 1002 is already in the call, so only 1005 may be added: the list grows by one and 1005
        // can be looked up by its id.
        room.addMembers(Arrays.asList(1002, 1005));
        run(500);
        assertEquals(members + 1, room.getMemberList().size());
        assertEquals(1005, room.getMember(1005).getUser().getId());
    }

    @Test
    public void memberQuitAndMutesUpdateTheRoom() {
        IAVCallRoomData room = connectedMultiCall();
        assertEquals(FSAVCallState.CONNECTED, room.getCallState());
        int roomId = last().roomId;
        events.heard.clear();

        server.quit(roomId, 1002);
        run(100);
        // 100 ms is shorter than one beat, so the quit reaches the room by a path other than the
        // heartbeat and raises the members event.
        assertEquals(3, room.getMember(1002).getMemberResult().state);
        assertTrue(events.heard.contains("members"));

        // Calls the host's mute push directly, with this user in the muted list, which must
        // produce managerMute:true.
        host(OnManagerMuteListener.class).onMute(new AVEventMsgData(roomId, System.currentTimeMillis(),
                Arrays.asList(1001), null, null));
        run(100);
        assertTrue(events.heard.contains("managerMute:true"));

        // as compere, mute everyone, the own id first
        final List<Object> results = new ArrayList<>();
        // The room's own id and session id are passed with this user's id first in the list; the
        // callback must collect a single success.
        room.muteMembers(new ArrayList<>(Arrays.asList(1001, 1003)), room.getRoomId(), room.getSessionId(), 0,
                new AVCallRoomDataImpl.OnAdminActionCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        results.add("ok");
                    }

                    @Override
                    public void onFailure() {
                        results.add("failed");
                    }
                });
        run(100);
        assertEquals(Arrays.asList("ok"), results);
        assertEquals("the others in the list are muted", 0, room.getMember(1003).getMemberResult().IsSilent);
    }

    @Test
    public void closeBeforeAnotherCallIsAnswered() {
        IAVCallRoomData room = connectedMultiCall();
        int roomId = last().roomId;
        final List<String> answers = new ArrayList<>();
        // Calls the host's close request directly. Its callback must fire exactly once, the room
        // exits and the server marks this user as quit.
        host(OnAVCallCloseListener.class).onAVCallClose(new OnAVCallCloseCallback() {
            @Override
            public void onAVCallCloseSuccess() {
                answers.add("closed");
            }
        });
        run(500);
        assertEquals("answered once", Arrays.asList("closed"), answers);
        assertEquals(FSAVCallState.EXIT, room.getCallState());
        assertEquals(AVConversationServer.QUIT, server.find(roomId).members.get(1001).state);
        assertTrue(events.heard.contains("multi:INTO_OHTER_AVCALL"));
    }

    @Test
    public void pluggedHeadsetSwitchesOffTheSpeaker() {
        connectedMultiCall();
        AVCallDevice device = manager.getDevice();
        assertTrue(device.setHandfreeEnabled(true, null));
        run(100);
        assertTrue(device.isHandfreeEnabled());

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Both the audio manager's wired flag and a plug broadcast with state 1 are set.
        // Afterwards the speaker must be off in the device and in the audio manager.
        audio.setWiredHeadsetOn(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        run(200);
        assertTrue(events.heard.contains("headset:true"));
        assertFalse(device.isHandfreeEnabled());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void failingHeartbeatsShowTheUnstableNetworkTip() {
        // every 3 s: the tip comes after two failed heartbeats in a row
        HostData.get().put("avCallTimeSpan", 3);
        IAVCallRoomData room = dial(RoomType.ROOM_MULTI, LI_WEI, "E.71.1003");
        // With a 3 s beat, a fault is re-armed every 500 ms so each beat meets one. The loop stops
        // once the tip is heard or after 20 steps (10 s), which is enough for the two failures in
        // a row that the tip needs.
        for (int i = 0; i < 20 && !events.heard.contains("multi:UPLOAD_HEARTBEAT_FAIL_2"); i++) {
            WebApiUtils.failNext("SendBeatHeartInfo", 502);
            run(500);
        }
        assertTrue(events.heard.contains("multi:UPLOAD_HEARTBEAT_FAIL_2"));
        // The tip is only a warning: nobody answered, so the state stays waiting.
        assertEquals("the call goes on", FSAVCallState.WAITTING, room.getCallState());
    }

    @Test
    public void onlyALostNetworkCountsAsDisconnectedTime() {
        IAVCallRoomData room = connectedMultiCall();
        int roomId = last().roomId;
        // wifi to mobile data: connected all along
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Moves the active network to LTE mobile while it stays connected, then reports the change
        // to the net utility.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        FSNetUtils.getInstance().netChanged(false);
        room.hangUp();
        run(500);
        manager.finishCall();
        String statistics = statistics(roomId);
        // A change that never lost the link must leave the disconnected duration at 0; the
        // trailing comma stops 0 from matching a value such as 05.
        assertTrue(statistics, statistics.contains("disconnected_duration=0,"));
    }

    @Test
    public void qualitySamplesOfTheLinkFillTheRecordInPercent() {
        IAVCallRoomData room = connectedMultiCall();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A GPRS mobile link; the 5.5 s that follow give several one-second samples on it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, true, NetworkInfo.State.CONNECTED));
        FSNetUtils.getInstance().netChanged(false);
        run(5500);
        // a 2G link loses 8 % of its packets: its samples land in the 5-9 % bucket
        for (List<Integer> loss : Arrays.asList(room.getQualityRecord().getSendLossDistribution(),
                room.getQualityRecord().getRecvLossDistribution())) {
            assertEquals(5, loss.size());
            // Each distribution has five buckets that add up to 100. With samples in bucket 2 and
            // buckets 0 and 2 together making 100, the others must be empty, as in [20, 0, 80, 0,
            // 0].
            assertTrue(loss.toString(), loss.get(2) > 0 && loss.get(0) + loss.get(2) == 100);
        }
    }
}
