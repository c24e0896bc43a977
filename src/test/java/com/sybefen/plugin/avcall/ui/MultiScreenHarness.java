package com.sybefen.plugin.avcall.ui;

import android.content.Intent;

import com.mibetra.fs.pluginapi.HostData;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.plugin.avcall.Steps;
import com.sybefen.plugin.avcall.logic.FSAVCallContextManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the multi-party screen tests share: a one-second heartbeat, Wi-Fi, the call screen I dial out from. */
public abstract class MultiScreenHarness {

    static final int ME = 1001;

    final AVConversationServer server = AVConversationServer.get();
    ActivityController<AVActivity> call;

    Object timeSpan;

    @Before
    public void setUp() {
        timeSpan = HostData.get().put("avCallTimeSpan", 1);
        server.reset();
        ScreenHarness.grantPermissions();
        Steps.wifi();
    }

    /** Hangs up a call a test left running, so its listeners do not hear the next test's server. */
    @After
    public void tearDown() {
        if (FSAVCallContextManager.getInstance().getRoomData() != null) {
            FSAVCallContextManager.getInstance().getRoomData().hangUp();
            run(1000);
        }
        if (call != null && !call.get().isDestroyed()) {
            call.get().finish();
            call.pause().stop().destroy();
        }
        run(300);
        server.reset();
        HostData.get().put("avCallTimeSpan", timeSpan);
    }

    /** I dial the colleagues from the multi-party screen (10004). */
    ActivityController<AVActivity> dial(Integer... callees) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVActivity.class)
                .putExtra("KEY_AV_VIEW_ID", 10004)
                .putExtra("key_av_outdailing_param", new AVRoomParam("group-" + ME, RoomType.ROOM_MULTI, 0, ME,
                        new ArrayList<>(Arrays.asList(callees)), 0));
        ActivityController<AVActivity> controller = Robolectric.buildActivity(AVActivity.class, intent).setup();
        run(1500);
        return controller;
    }

    int lastRoom() {
        List<AVConversationServer.Conversation> all = server.all();
        return all.get(all.size() - 1).roomId;
    }

    /** Runs the main looper and lets the stand-ins' worker threads run for about this long. */
    static void run(long millis) {
        Steps.run(millis, 50);
    }
}
