/*
 * Exercises the list of one chat's ongoing calls, opened with a session id extra, against the
 * shared conversation server from ScreenHarness. Setup starts three calls on the server with me
 * among the receivers of each: two carry SESSION and one carries another session. Each test
 * therefore expects exactly the two SESSION calls as rows. One test reads the rows and joins a
 * call through the multi-party screen. The other deletes the rows one by one and checks that each
 * deletion reaches the server as my quit.
 */
package com.sybefen.plugin.avcall.ui;

import static com.sybefen.plugin.avcall.Steps.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.plugin.avcall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The ongoing calls of a chat (AVCallOnRecordActivity) as the host app opens it. */
@RunWith(RobolectricTestRunner.class)
public class CallOnRecordActivityTest extends ScreenHarness {
    /**
     * Both listed calls and the intent extra use this id; the third call's different id is why the
     * list holds two rows, not three.
     */
    static final String SESSION = "group-chat-7";

    /**
     * Room ids returned by server.call, kept so the tests can look up my member state in each
     * conversation afterwards.
     */
    int first;
    int second;
    AVCallOnRecordActivity activity;
    ListView list;

    /** Two calls of the chat and one of another chat go on; the host opens the chat's list. */
    @Before
    public void openTheChatsCalls() {
        first = server.call(1002, true, SESSION, Arrays.asList(me, 1003, 1004));
        server.answer(first, 1003);
        server.answer(first, 1004);
        second = server.call(1005, true, SESSION, Arrays.asList(me, 1006));
        server.answer(second, 1006);
        server.call(1003, true, "another-chat", Arrays.asList(me, 1004));
        // open() runs the looper for 1500 ms before returning, so the list has its rows when the
        // tests start.
        activity = open(AVCallOnRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AVCallOnRecordActivity.class)
                        .putExtra("key_av_call_session_id", SESSION)).get();
        list = (ListView) activity.findViewById(R.id.callon_record_dataListView);
    }

    /**
     * populateItems turns the adapter's items into child views so getChildAt finds them; it runs
     * on every call because deletions change the adapter.
     */
    String row(int position, int id) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheChatsCallsAndJoinsOne() {
        assertEquals(2, list.getCount());
        assertEquals("Li Wei发起的电话会议正在进行", row(0, R.id.avcall_one_record_name_info));
        assertEquals("3人正在通话中", row(0, R.id.avcall_one_record_avcall_Tip));
        assertEquals("Chen Jing发起的电话会议正在进行", row(1, R.id.avcall_one_record_name_info));
        assertEquals("2人正在通话中", row(1, R.id.avcall_one_record_avcall_Tip));

        // Robolectric only records the started intent, so the test opens AVActivity from it
        // itself, as the host would; 10004 is the multi-party view.
        list.getChildAt(0).findViewById(R.id.avcall_one_record_content).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(10004, started.getIntExtra("KEY_AV_VIEW_ID", -1));
        open(AVActivity.class, started);
        // on mobile data the user agrees to go on
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the join time to reach the server, where my state in the first call must then read
        // IN_CALL.
        run(3000);
        assertEquals(AVConversationServer.IN_CALL, server.find(first).members.get(me).state);
    }

    @Test
    public void deletingRefusesOnTheServerUntilTheListIsEmpty() {
        // Row 1 is the second call, so deleting it must leave the first call's row.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.avcall_one_record_delete).performClick();
        run(500);
        assertEquals(AVConversationServer.QUIT, server.find(second).members.get(me).state);
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.callon_no_record).getVisibility());
        // The adapter changed, so the rows are rebuilt before row 0, now the first call, is
        // clicked.
        shadowOf(list).populateItems();

        list.getChildAt(0).findViewById(R.id.avcall_one_record_delete).performClick();
        run(500);
        assertEquals(AVConversationServer.QUIT, server.find(first).members.get(me).state);
        // Once the last row goes, the empty hint shows and the list itself is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.callon_no_record).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
