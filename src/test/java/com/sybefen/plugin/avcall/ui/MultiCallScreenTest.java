/*
 * Tests the multi-party call screen through MultiScreenHarness, which sets a one-second heartbeat
 * and Wi-Fi. Calls start either by dialling out with dial() or by accepting a server-started
 * invitation with accept(). The tests then answer, quit and send a mute-all notice on the server,
 * press the screen's buttons, and check member tiles and server member states. tile(), collect()
 * and waiting() find a member's tile by its name in the grid and read its waiting dot. The last
 * test builds MemberHorizontalLayout on its own to check its page count. @Config gives a 420 by
 * 900 dp screen.
 */
package com.sybefen.plugin.avcall.ui;

import static com.sybefen.plugin.avcall.ui.ScreenHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.dataimpl.contacts.intent_provider.SelectUserForQixinIP;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.view.AVOneMemberLayout;
import com.sybefen.plugin.avcall.common.view.MemberHorizontalLayout;
import com.sybefen.plugin.avcall.communication.beans.ConversationMemberResult;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;
import com.sybefen.plugin.avcall.logic.bean.FSAVMemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The multi-party call screen (view 10004) as the host opens it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w420dp-h900dp")
public class MultiCallScreenTest extends MultiScreenHarness {

    @Test
    public void dialOutTwoOfThreeAnswerThenHangUp() {
        // dial() returns after 1500 ms; the room it created is the last conversation the server
        // holds, which lastRoom() returns.
        call = dial(1002, 1003, 1004);
        int room = lastRoom();
        assertEquals("等待接听", text(call.get(), R.id.fav_topbar_middle));

        // Two of three callees answer; after 3000 ms, about three one-second heartbeats, the tiles
        // for 1002 and 1003 lose their waiting dot while 1004's keeps it, and my own tile appears
        // under its own label.
        server.answer(room, 1002);
        server.answer(room, 1003);
        run(3000);
        assertTrue(tile(call.get(), "我") != null);
        assertFalse(waiting(tile(call.get(), "Li Wei")));
        assertFalse(waiting(tile(call.get(), "Zhang Min")));
        assertTrue(waiting(tile(call.get(), "Liu Yang")));
        assertNotEquals("等待接听", text(call.get(), R.id.fav_topbar_middle));

        call.get().findViewById(R.id.fav_bottombar_hangup).performClick();
        run(2500);
        // Hanging up marks me QUIT on the server and finishes the screen.
        assertEquals(AVConversationServer.QUIT, server.find(room).members.get(ME).state);
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void addMuteHandsFreeAndCameraReachTheCall() {
        call = dial(1002, 1003);
        int room = lastRoom();
        server.answer(room, 1002);
        run(3000);

        // The top-right button opens the colleague picker; the picker must offer 1005 but not
        // 1002, who is already in the call, and choose() hands back the pick.
        call.get().findViewById(R.id.fav_topbar_right).performClick();
        run(300);
        assertTrue(SelectUserForQixinIP.getOffered().contains(1005));
        assertFalse(SelectUserForQixinIP.getOffered().contains(1002));
        SelectUserForQixinIP.choose(Arrays.asList(1005));
        run(2500);
        // The added colleague is INVITED on the server and gets a tile without having answered.
        assertEquals(AVConversationServer.INVITED, server.find(room).members.get(1005).state);
        assertNotNull(tile(call.get(), "Chen Jing"));

        View mute = call.get().findViewById(R.id.fav_bottombar_mute);
        mute.performClick();
        run(1000);
        assertTrue(mute.isSelected());
        // After muting, the server's isSilent for me reads 0.
        assertEquals(0, server.find(room).members.get(ME).isSilent);

        View handsFree = call.get().findViewById(R.id.fav_bottombar_handfree);
        // The test reads the starting hands-free state because the device may start either way,
        // and expects the opposite after one click.
        boolean speaker = FSAVCallContextManager.getInstance().getDevice().isHandfreeEnabled();
        handsFree.performClick();
        run(500);
        assertEquals(!speaker, FSAVCallContextManager.getInstance().getDevice().isHandfreeEnabled());
        assertEquals(!speaker, handsFree.isSelected());

        View camera = call.get().findViewById(R.id.fav_bottombar_camera);
        // The harness sets Wi-Fi, so no mobile-data dialog blocks the camera here, unlike the pair
        // test.
        camera.performClick();
        run(2500);
        assertTrue(FSAVCallContextManager.getInstance().getDevice().isCameraEnabled());
        assertTrue(camera.isSelected());
        assertTrue(FSAVCallContextManager.getInstance().getRoomData().getMember(ME).isCameraEnabled());
        // With the camera on, the member grid turns INVISIBLE while the device, button and room
        // data all report the camera enabled.
        assertEquals(View.INVISIBLE, call.get().findViewById(R.id.members_list_layout).getVisibility());
    }

    @Test
    public void acceptingAnInvitationLandsOnTheMultiScreen() {
        // The call comes from 1002, so accepting must land on the MULTI_DIAL_ACCEPT fragment with
        // a tile for the caller.
        int room = server.call(1002, true, "group-1002", Arrays.asList(ME, 1003));
        call = accept(room, 1002, Arrays.asList(ME, 1003));
        assertNotNull(call.get().getFragmentManager().findFragmentByTag("MULTI_DIAL_ACCEPT"));
        assertEquals(AVConversationServer.IN_CALL, server.find(room).members.get(ME).state);
        assertNotNull(tile(call.get(), "Li Wei"));
    }

    @Test
    public void memberQuitAndManagerMuteReachTheScreen() {
        int room = server.call(1002, true, "group-1002", Arrays.asList(ME, 1003));
        server.answer(room, 1003);
        call = accept(room, 1002, Arrays.asList(ME, 1003));
        run(2000);
        assertFalse(call.get().findViewById(R.id.fav_bottombar_mute).isSelected());

        // A quit does not remove the tile; it shows the quit tip on it.
        server.quit(room, 1003);
        run(2500);
        TextView tip = (TextView) tile(call.get(), "Zhang Min").findViewById(R.id.multi_item_resultTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("已退出", tip.getText().toString());

        // The mute-all notice carries my id in M1 and the room in M2, and is sent from 1002;
        // afterwards my mute button reads selected.
        JSONObject mute = new JSONObject();
        mute.put("M1", new JSONArray(new ArrayList<Object>(Arrays.asList(ME))));
        mute.put("M2", room);
        mute.put("M4", 0);
        server.handle(1002, "MuteAllmembersNotice", mute);
        run(2500);
        assertTrue(call.get().findViewById(R.id.fav_bottombar_mute).isSelected());
    }

    @Test
    public void memberPagesStopAtSixtyMembers() {
        // The layout needs only a context, so a bare Activity is enough and no call is set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemberHorizontalLayout layout = new MemberHorizontalLayout(activity);
        List<FSAVMemberInfo> members = new ArrayList<>();
        for (int i = 0; i < 61; i++) {
            FSAVMemberInfo member = new FSAVMemberInfo();
            member.setUser(new User(2000 + i, "m" + i, null));
            member.setMemberResult(new ConversationMemberResult());
            members.add(member);
        }
        layout.setExAvMembers(members);
        ViewPager pager = (ViewPager) layout.findViewById(R.id.members_container_h_vp);
        // 61 members give 10 pages, not 11.
        assertEquals(10, pager.getAdapter().getCount());
    }

    /**
     * Opens the invitation screen for a multi-party call and accepts it. It waits 1000 ms before
     * clicking so the screen is ready, then 2500 ms for the accept to reach the server. The caller
     * assigns the returned controller to call, so the harness's tearDown destroys it.
     */
    ActivityController<AVActivity> accept(int room, int caller, List<Integer> receivers) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVActivity.class)
                .putExtra("KEY_AV_VIEW_ID", 10001)
                .putExtra("KEY_AV_ROOM_PARAM", new AVRoomParam("group-" + caller, RoomType.ROOM_MULTI, room, caller,
                        new ArrayList<>(receivers), 0));
        ActivityController<AVActivity> controller = Robolectric.buildActivity(AVActivity.class, intent).setup();
        run(1000);
        controller.get().findViewById(R.id.fav_incomming_bottombar_accept).performClick();
        run(2500);
        return controller;
    }

    /** The member tile on the screen's grid whose name reads so, or null. */
    static AVOneMemberLayout tile(Activity activity, String name) {
        List<AVOneMemberLayout> tiles = new ArrayList<>();
        collect(activity.findViewById(R.id.members_list_layout), tiles);
        for (AVOneMemberLayout tile : tiles) {
            if (name.equals(((TextView) tile.findViewById(R.id.multi_item__memberName)).getText().toString())) {
                return tile;
            }
        }
        return null;
    }

    /**
     * Walks the views depth first and stops at each tile without looking inside it.
     */
    static void collect(View view, List<AVOneMemberLayout> tiles) {
        if (view instanceof AVOneMemberLayout) {
            tiles.add((AVOneMemberLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    /**
     * A tile counts as waiting only while its dot is VISIBLE; INVISIBLE and GONE both count as
     * answered.
     */
    static boolean waiting(View tile) {
        return tile.findViewById(R.id.multi_item_wait_dot_image).getVisibility() == View.VISIBLE;
    }
}
