package com.sybefen.plugin.avcall.ui;

import static com.sybefen.plugin.avcall.ui.MultiCallScreenTest.ME;
import static com.sybefen.plugin.avcall.ui.MultiCallScreenTest.run;
import static com.sybefen.plugin.avcall.ui.MultiCallScreenTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.HostData;
import com.mibetra.fs.pluginapi.avcall.RoomType;
import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.plugin.avcall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The compere's member management over the multi-party screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w420dp-h900dp")
public class AdminManageTest {

    final AVConversationServer server = AVConversationServer.get();
    ActivityController<AVActivity> call;
    int room;

    Object timeSpan;

    @Before
    public void setUp() {
        timeSpan = HostData.get().put("avCallTimeSpan", 1);
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE");
        wifi();
    }

    @After
    public void tearDown() {
        if (call != null && !call.get().isDestroyed()) {
            call.get().finish();
            call.pause().stop().destroy();
        }
        run(300);
        server.reset();
        HostData.get().put("avCallTimeSpan", timeSpan);
    }

    @Test
    public void compereMutesOneThenAllUnmutesAllAndRemovesOne() {
        ListView list = openAdminView(1002, 1003, 1004);
        assertEquals(4, list.getCount());

        row(list, "Li Wei").findViewById(R.id.iv_icon).performClick();
        run(1500);
        assertEquals(0, member(1002).isSilent);
        assertEquals(1, member(1003).isSilent);

        confirmMuteAll("全员静音");
        assertEquals(0, member(1003).isSilent);
        assertEquals(0, member(1004).isSilent);

        confirmMuteAll("取消全员静音");
        assertEquals(1, member(1002).isSilent);
        assertEquals(1, member(1003).isSilent);
        assertEquals(1, member(1004).isSilent);

        removeRow(list, "Liu Yang");
        assertFalse(server.find(room).members.containsKey(1004));
        assertEquals(3, list.getCount());
    }

    @Test
    public void removalIsRefusedWithTwoMembers() {
        ListView list = openAdminView(1002);
        removeRow(list, "Li Wei");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fav_remove_member_more_than_2),
                ShadowToast.getTextOfLatestToast());
        assertEquals(AVConversationServer.IN_CALL, member(1002).state);
    }

    /** I dial the colleagues, they all answer, and I open the admin view with the manage button. */
    ListView openAdminView(Integer... callees) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVActivity.class)
                .putExtra("KEY_AV_VIEW_ID", 10004)
                .putExtra("key_av_outdailing_param", new AVRoomParam("group-" + ME, RoomType.ROOM_MULTI, 0, ME,
                        new ArrayList<>(Arrays.asList(callees)), 0));
        call = Robolectric.buildActivity(AVActivity.class, intent).setup();
        run(1500);
        List<AVConversationServer.Conversation> all = server.all();
        room = all.get(all.size() - 1).roomId;
        for (int callee : callees) {
            server.answer(room, callee);
        }
        run(3000);
        View manage = call.get().findViewById(R.id.fav_bottombar_manage);
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        run(500);
        assertNotNull(call.get().getFragmentManager().findFragmentByTag("ADMIN_TAG"));
        return (ListView) call.get().findViewById(R.id.lv_content);
    }

    void confirmMuteAll(String label) {
        TextView muteAll = (TextView) call.get().findViewById(R.id.tv_all_member_mute);
        assertEquals(label, muteAll.getText().toString());
        assertTrue(muteAll.isEnabled());
        muteAll.performClick();
        run(300);
        String confirm = RuntimeEnvironment.getApplication().getString(R.string.fav_button_positive);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm).performClick();
        run(1500);
    }

    /** The shown view that reads this text, as the user sees it. */
    static View findText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void removeRow(ListView list, String name) {
        View row = row(list, name);
        int position = list.indexOfChild(row) + list.getFirstVisiblePosition();
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        run(300);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = findList(menu.getWindow().getDecorView());
        items.performItemClick(null, 0, 0);
        run(1500);
    }

    View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    AVConversationServer.Member member(int id) {
        return server.find(room).members.get(id);
    }
}
