package com.sybefen.plugin.avcall.ui;

import static com.sybefen.plugin.avcall.Steps.run;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.AccountManager;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;
import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: the server replacement, the permissions the user grants, the screens a test opens. */
public abstract class ScreenHarness {

    final AVConversationServer server = AVConversationServer.get();
    int me;

    @Before
    public void setUp() {
        server.reset();
        grantPermissions();
        me = AccountManager.getAccount().getEmployeeIntId();
    }

    /** Hangs up a call a test left running, so its heartbeat does not reach the next test. */
    @After
    public void tearDown() {
        IAVCallRoomData room = FSAVCallContextManager.getInstance().getRoomData();
        if (room != null) {
            room.hangUp();
            run(1000);
        }
        // the system destroys the screens the test opened
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        run(500);
    }

    /** The user has granted what the call screens ask for. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE");
    }

    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Opens an activity as the host app does. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        run(1500);
        return controller;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
