/*
 * Drives whole pair and multi calls through the context-manager singleton and checks the outcome
 * on three sides: the room's state, the server's conversation records and the strings the shared
 * recorder heard. Each test opens a call with dial or incoming and advances the paused looper with
 * run so requests and timers complete. It then acts as the user (answer, reject, hang up, tap a
 * video view) or as the server (answer, quit, an injected fault). finishCall is called explicitly
 * where a test checks that the manager lets go of the room.
 */
package com.sybefen.plugin.avcall.logic;

import static com.sybefen.plugin.avcall.Steps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.fshttp.web.http.WebApiUtils;
import com.sybefen.plugin.avcall.common.define.FSAVCommunicationStatusListener;
import com.sybefen.plugin.avcall.common.fsm.callstate.FSAVCallState;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;
import com.sybefen.plugin.avcall.logic.sdkwrapper.view.FSAVVideoViewParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 2 and 3 at the logic level: calls run through FSAVCallContextManager as the screens use it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CallLogicTest extends CallHarness {

    @Test
    public void dialledColleagueAnswersAndHangUpReleasesTheRoom() {
        IAVCallRoomData room = dial(RoomType.ROOM_PAIR, LI_WEI);
        AVConversationServer.Conversation call = last();
        // Right after dialling, the callee is only invited on the server and the local room waits.
        // The SDK room is already entered, though, and the call manager already holds the server's
        // room id.
        assertEquals(AVConversationServer.INVITED, call.members.get(1002).state);
        assertEquals(FSAVCallState.WAITTING, room.getCallState());
        assertTrue("the SDK room was entered", events.heard.contains("accepted:SUCCESS"));
        assertEquals(call.roomId, FSAVCallManager.getInstance().getRoomId());
        assertTrue(FSAVCallManager.getInstance().isInCall());

        server.answer(call.roomId, 1002);
        // 2500 ms spans more than one of the one-second heartbeats through which the caller learns
        // of the answer.
        run(2500);
        assertEquals(FSAVCallState.CONNECTED, room.getCallState());
        assertTrue(events.heard.contains("connected"));
        assertEquals(1, room.getMember(1001).getMemberResult().state);

        room.hangUp();
        run(500);
        assertEquals(FSAVCallState.EXIT, room.getCallState());
        // Hang-up is checked on both ends: the local state moves to exit, and the server marks
        // this user as quit and ends the conversation.
        assertEquals(AVConversationServer.QUIT, call.members.get(1001).state);
        assertTrue(call.ended);
        assertTrue(events.heard.contains("destroyed"));

        manager.finishCall();
        assertNull(manager.getRoomData());
        assertFalse(FSAVCallManager.getInstance().isInCall());
        // The report is matched by room id and must name the pair room type, which ties the tick
        // to this call.
        String statistics = statistics(call.roomId);
        assertTrue("the call's statistics were reported: " + statistics, statistics != null && statistics.contains("room_type=ROOM_PAIR"));
    }

    @Test
    public void answeredIncomingCallConnectsAndTheDeviceWorks() {
        // The server opens the conversation as if 1002 had called this user. The boolean goes with
        // the room type in these tests: false for pair, true for multi.
        int roomId = server.call(1002, false, "session-2", Arrays.asList(1001));
        IAVCallRoomData room = incoming(RoomType.ROOM_PAIR, roomId, LI_WEI, ME);
        assertEquals(FSAVCallState.INCOMMING, room.getCallState());

        room.answer();
        run(1000);
        assertEquals(FSAVCallState.CONNECTED, room.getCallState());
        assertEquals(AVConversationServer.IN_CALL, server.find(roomId).members.get(1001).state);
        assertTrue(events.heard.contains("accepted:SUCCESS"));

        final List<String> camera = new ArrayList<>();
        // Enabling the camera reports through a callback after looper time, so the results are
        // collected in a list and checked after run. Exactly one success and a failure count of
        // zero are expected.
        manager.getDevice().setCameraEnabled(true, new FSAVCommunicationStatusListener.OnEnableCameraListener() {
            @Override
            public void onEnableCameraSuccess() {
                camera.add("ok");
            }

            @Override
            public void onEnableCameraFailed() {
                camera.add("failed");
            }
        });
        run(300);
        assertEquals(Arrays.asList("ok"), camera);
        assertTrue(manager.getDevice().isCameraEnabled());
        assertEquals(0, manager.getDevice().getCameraFailures());
    }

    @Test
    public void rejectedIncomingCallIsRefusedOnTheServer() {
        int roomId = server.call(1002, false, "session-2", Arrays.asList(1001));
        IAVCallRoomData room = incoming(RoomType.ROOM_PAIR, roomId, LI_WEI, ME);

        room.reject();
        run(500);
        // A rejected call ends in disconnected rather than the exit that follows a hang-up, and
        // the server records the reject as this user quitting.
        assertEquals(FSAVCallState.DISCONNECTED, room.getCallState());
        assertEquals(AVConversationServer.QUIT, server.find(roomId).members.get(1001).state);
        assertTrue(server.find(roomId).ended);
        assertTrue(events.heard.contains("destroyed"));
        manager.finishCall();
        assertFalse(FSAVCallContextManager.isCallActive());
    }

    @Test
    public void failingServerReplyEndsTheCallWithItsCode() {
        // The next create request fails with status 500. The accept result therefore carries
        // ROOM_ID_FAIL, the room is destroyed and no conversation exists on the server; the
        // recorder must hold exactly these two entries, in this order.
        WebApiUtils.failNext("CreateSecondDoubleAVConversation", 500);
        IAVCallRoomData room = dial(RoomType.ROOM_PAIR, LI_WEI);
        assertEquals(Arrays.asList("accepted:ROOM_ID_FAIL", "destroyed"), events.heard);
        assertEquals(FSAVCallState.DISCONNECTED, room.getCallState());
        assertTrue(server.all().isEmpty());
        manager.finishCall();

        // the caller gave up before the colleague answered: the conversation is gone
        events.heard.clear();
        // Second scenario on a cleared recorder: a multi conversation whose caller quits at once,
        // so this user's answer must fail with ROOM_INVALID as the first entry heard.
        int roomId = server.call(1002, true, "session-3", Arrays.asList(1001, 1003));
        server.quit(roomId, 1002);
        room = incoming(RoomType.ROOM_MULTI, roomId, LI_WEI, ME, "E.71.1003");
        room.answer();
        run(500);
        assertEquals("accepted:ROOM_INVALID", events.heard.get(0));
        assertTrue(events.heard.contains("destroyed"));
        assertEquals(FSAVCallState.DISCONNECTED, room.getCallState());
    }

    /**
     * Sends a down and an up 50 ms apart at the same coordinates; callers pass points computed
     * from getLocationOnScreen.
     */
    static void tap(View view, int screenX, int screenY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screenX, screenY, 0));
    }

    @Test
    public void memberVideoViewsShowOnTheCallScreenAndReportTaps() {
        IAVCallRoomData room = dial(RoomType.ROOM_MULTI, LI_WEI, "E.71.1003");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(screen);
        screen.setContentView(container);
        // Index 0 places the video view first in the container, which is where the test reads it
        // back.
        room.attachVideoView(container, 0);
        run(100);
        View video = container.getChildAt(0);
        int[] at = new int[2];
        video.getLocationOnScreen(at);
        // whole covers the entire view. corner is a 100 by 100 square inset 10 px from its
        // top-left, so it lies inside whole; for a view at (0, 0) its centre is (60, 60).
        Rect whole = new Rect(at[0], at[1], at[0] + video.getWidth(), at[1] + video.getHeight());
        Rect corner = new Rect(at[0] + 10, at[1] + 10, at[0] + 110, at[1] + 110);
        assertTrue(whole.width() > 200);

        // LI_WEI gets the whole area and the third member the corner. A corner tap must report the
        // corner member as small even though whole also contains the point, and a tap 10 px above
        // the bottom, outside the corner, reports the big view.
        room.updateVideoViews(Arrays.asList(new FSAVVideoViewParam(LI_WEI, whole), new FSAVVideoViewParam("E.71.1003", corner)));
        room.listenForMemberVideoClicks();
        tap(video, corner.centerX(), corner.centerY());
        tap(video, whole.centerX(), whole.bottom - 10);
        assertEquals(Arrays.asList("video:E.71.1003:small", "video:E.71.1002:big"), events.heard.subList(events.heard.size() - 2, events.heard.size()));

        // After the corner member's view is closed, the same corner tap falls through to the
        // whole-view member. After that view is closed too, a tap adds nothing.
        room.closeVideoViews(Arrays.asList("E.71.1003"));
        tap(video, corner.centerX(), corner.centerY());
        assertEquals("video:E.71.1002:big", events.heard.get(events.heard.size() - 1));
        room.closeVideoView(LI_WEI);
        int heard = events.heard.size();
        tap(video, whole.centerX(), whole.centerY());
        assertEquals("no view, no tap", heard, events.heard.size());
    }
}
