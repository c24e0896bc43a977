/*
 * Opens the invitation screen (view 10001) for a call the server has just started from CALLER, as
 * the host does when an invitation arrives. invited() builds the receiver list and session id,
 * starts the call on the server and keeps its roomId for the tests' server lookups. The tests
 * cover accepting a pair call, rejecting one, showing a multi-party call's members, and the caller
 * hanging up while the screen rings.
 */
package com.sybefen.plugin.avcall.ui;

import static com.sybefen.plugin.avcall.Steps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.plugin.avcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The incoming call screen (10001) as the host app opens it when a colleague's invitation arrives. */
@RunWith(RobolectricTestRunner.class)
public class IncomingScreenTest extends ScreenHarness {
    static final int CALLER = 1002;

    int roomId;

    /**
     * Receivers always start with me; with no others the call is a pair. For example, invited()
     * gives receivers [me], session "pair-1002-" plus my id and ROOM_PAIR, while invited(1003,
     * 1004) gives [me, 1003, 1004], a "group-" session and ROOM_MULTI.
     */
    AVActivity invited(Integer... others) {
        List<Integer> receivers = new ArrayList<>();
        receivers.add(me);
        receivers.addAll(Arrays.asList(others));
        boolean multi = others.length > 0;
        String sessionId = (multi ? "group-" : "pair-") + CALLER + "-" + me;
        // The server call must come first because its room id goes into the AVRoomParam the screen
        // is opened with.
        roomId = server.call(CALLER, multi, sessionId, receivers);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVActivity.class)
                .putExtra("KEY_AV_VIEW_ID", 10001)
                .putExtra("KEY_AV_ROOM_PARAM", new AVRoomParam(sessionId, multi ? RoomType.ROOM_MULTI : RoomType.ROOM_PAIR,
                        roomId, CALLER, receivers, 0));
        return open(AVActivity.class, intent).get();
    }

    @Test
    public void acceptedPairInvitationOpensTheCallScreen() {
        AVActivity activity = invited();
        assertEquals("Li Wei", text(activity, R.id.incoming_senderName));
        assertEquals("邀请你加入语音通话", text(activity, R.id.incoming_resultTip));
        // A pair invitation hides the member list that a multi-party invitation shows.
        assertEquals(View.GONE, activity.findViewById(R.id.incoming_member_list_layout).getVisibility());

        activity.findViewById(R.id.fav_incomming_bottombar_accept).performClick();
        // Within 3000 ms the screen swaps to the PAIR_ACCEPT fragment and the server records me
        // IN_CALL; the activity stays open.
        run(3000);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PAIR_ACCEPT"));
        assertEquals("Li Wei", text(activity, R.id.pair_callon_center_peopleName));
        assertEquals(AVConversationServer.IN_CALL, server.find(roomId).members.get(me).state);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rejectedInvitationReachesTheServerAndCloses() {
        AVActivity activity = invited();
        activity.findViewById(R.id.fav_incomming_bottombar_hangup).performClick();
        // Rejecting marks me QUIT and also ends the whole conversation on the server; the screen
        // shows its toast and finishes.
        run(1500);
        assertEquals(AVConversationServer.QUIT, server.find(roomId).members.get(me).state);
        assertTrue(server.find(roomId).ended);
        assertEquals("已拒绝，通话结束", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiPartyInvitationShowsItsMembers() {
        AVActivity activity = invited(1003, 1004);
        assertEquals("邀请你加入电话会议", text(activity, R.id.incoming_resultTip));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.incoming_member_list_layout).getVisibility());
        // the receivers and the caller, once each
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.incoming_member_show_list_view)).getChildCount());
    }

    @Test
    public void callerCancelsWhileRinging() {
        AVActivity activity = invited();
        // The caller quits on the server side with no click on this screen; within 1500 ms the
        // screen must disable accept, show the hung-up toast and finish.
        server.quit(roomId, CALLER);
        run(1500);
        assertFalse(activity.findViewById(R.id.fav_incomming_bottombar_accept).isEnabled());
        assertEquals("对方已挂断，通话结束", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
