/*
 * Dials a one-to-one call from view 10003 and has the callee answer on the server so the screen
 * moves on to the call fragment. The dial param carries room id 0; the server assigns the id, and
 * conversation() finds that call as the last one the server holds. The first test steps through
 * the call screen's buttons, including the camera's mobile-data dialog and the float window shown
 * while the screen is left, until hang-up. The second leaves and resumes the ringing screen, then
 * cancels. The third checks that nothing is dialled until the asked permissions are granted.
 */
package com.sybefen.plugin.avcall.ui;

import static com.sybefen.plugin.avcall.Steps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;
import com.sybefen.plugin.avcall.logic.device.AVCallDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

/** The one-to-one call as the host app opens it: dial (10003), the callee answers, the call screen (10002). */
@RunWith(RobolectricTestRunner.class)
public class PairCallScreenTest extends ScreenHarness {
    static final int CALLEE = 1002;

    /**
     * Room id 0 because the server assigns it when the call is placed; open() waits 1500 ms for
     * that.
     */
    ActivityController<AVActivity> dial() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVActivity.class)
                .putExtra("KEY_AV_VIEW_ID", 10003)
                .putExtra("KEY_AV_ROOM_PARAM", new AVRoomParam("pair-" + me + "-" + CALLEE, RoomType.ROOM_PAIR, 0, me,
                        Arrays.asList(CALLEE), 0));
        return open(AVActivity.class, intent);
    }

    /**
     * Looks through the views that the window manager's Robolectric shadow holds; any TextView
     * whose text starts with the in-call prefix counts as the float window.
     */
    static boolean floatWindowShown() {
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("通话中")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws if the server holds no call yet, since the index becomes -1.
     */
    AVConversationServer.Conversation conversation() {
        return server.all().get(server.all().size() - 1);
    }

    @Test
    public void answeredCallRunsEachButtonUntilHangUp() {
        ActivityController<AVActivity> controller = dial();
        AVActivity activity = controller.get();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PAIR_DIAL"));
        assertEquals("Li Wei", text(activity, R.id.pair_outdailing_inviterName));
        AVConversationServer.Conversation call = conversation();
        // Until the callee answers, the callee is only INVITED.
        assertEquals(AVConversationServer.INVITED, call.members.get(CALLEE).state);

        server.answer(call.roomId, CALLEE);
        // the caller's next heartbeat (every 5 s) brings the answer
        for (int i = 0; i < 30 && activity.getFragmentManager().findFragmentByTag("PAIR_ACCEPT") == null; i++) {
            // At most 30 rounds of 500 ms, 15 s, ending as soon as the call fragment appears; the
            // extra 1500 ms below lets the timer tick past zero.
            run(500);
        }
        run(1500);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PAIR_ACCEPT"));
        assertEquals("Li Wei", text(activity, R.id.pair_callon_center_peopleName));
        // The pattern accepts 1 to 9 seconds only, so the timer must have started at the answer,
        // not at dialling.
        assertTrue(text(activity, R.id.fav_topbar_middle).matches("00:0[1-9]"));

        AVCallDevice device = FSAVCallContextManager.getInstance().getDevice();
        View mute = activity.findViewById(R.id.fav_bottombar_mute);
        assertTrue("the call starts with the microphone on", device.isMicEnabled());
        assertFalse(mute.isSelected());
        mute.performClick();
        run(300);
        assertFalse(device.isMicEnabled());
        assertTrue("the button shows muted", mute.isSelected());

        View handsFree = activity.findViewById(R.id.fav_bottombar_handfree);
        boolean speaker = device.isHandfreeEnabled();
        handsFree.performClick();
        run(300);
        assertEquals(!speaker, device.isHandfreeEnabled());
        assertEquals(!speaker, handsFree.isSelected());

        View camera = activity.findViewById(R.id.fav_bottombar_camera);
        View switchCamera = activity.findViewById(R.id.fav_bottombar_switchcamera);
        camera.performClick();
        run(300);
        // on mobile data the camera opens only after the user agrees to the data use
        assertFalse(device.isCameraEnabled());
        // After agreeing, the camera turns on, the button reads selected and the switch-camera
        // button appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1200);
        assertTrue(device.isCameraEnabled());
        assertTrue(camera.isSelected());
        assertEquals(View.VISIBLE, switchCamera.getVisibility());
        // Switching cameras must leave the camera on.
        switchCamera.performClick();
        run(1200);
        assertTrue(device.isCameraEnabled());
        // A second click turns the camera off and hides the switch button again.
        camera.performClick();
        run(1200);
        assertFalse(device.isCameraEnabled());
        assertEquals(View.GONE, switchCamera.getVisibility());

        // Grants the overlay permission so leaving the screen can add the float window; the
        // top-left button then pause and stop stand for leaving.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.fav_topbar_left).performClick();
        controller.pause().stop();
        run(300);
        assertTrue("the float window shows the call time", floatWindowShown());
        assertTrue(HostInterfaceManager.getAVNotification().isShowAVNotification());
        // Resuming removes the float window again.
        controller.start().resume();
        run(300);
        assertFalse(floatWindowShown());

        activity.findViewById(R.id.fav_bottombar_hangup).performClick();
        run(1500);
        // The same conversation object fetched before the answer now shows me QUIT and the call
        // ended.
        assertEquals(AVConversationServer.QUIT, call.members.get(me).state);
        assertTrue(call.ended);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ringingScreenLeftAndResumedThenCancelled() {
        ActivityController<AVActivity> controller = dial();
        AVActivity activity = controller.get();
        AVConversationServer.Conversation call = conversation();
        // Leaving before any answer shows the notification but no float window check applies here.
        controller.pause().stop();
        run(300);
        assertTrue("leaving the ringing screen posts the notification", HostInterfaceManager.getAVNotification().isShowAVNotification());
        controller.start().resume();
        run(300);
        assertFalse("coming back removes it", HostInterfaceManager.getAVNotification().isShowAVNotification());

        // The ringing screen has its own hang-up button, separate from the call screen's bottom
        // bar.
        activity.findViewById(R.id.pair_outdailing_hangup).performClick();
        run(1500);
        assertEquals(AVConversationServer.QUIT, call.members.get(me).state);
        assertTrue(call.ended);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialsOnceWhenTheUserGrantsTheAskedPermissions() {
        String[] asked = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
        // Both asked permissions are denied first, so dial() must stop at the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        ActivityController<AVActivity> controller = dial();
        assertEquals("nothing is dialled before the user answers", 0, server.all().size());

        grantPermissions();
        // Results of 0 are PERMISSION_GRANTED; exactly one call must follow, so the grant dials
        // once and not twice.
        controller.get().onRequestPermissionsResult(0, asked, new int[]{0, 0});
        run(1500);
        assertEquals(1, server.all().size());
    }
}
