/*
 * Exercises the compere's admin view on the multi-party call screen at a fixed tall screen size.
 * The test dials colleagues, has each answer on the server, opens the view from the bottom bar,
 * and then acts through its rows, its confirm dialogs and the mute-all button. Each action is
 * followed by looper time and checked against the member records the server keeps for the room.
 * Helpers find rows by their displayed name and dialog contents by recursive view search.
 */
package com.sybefen.plugin.avcall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sybefen.fshttp.server.AVConversationServer;
import com.sybefen.plugin.avcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The compere's member management over the multi-party screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w420dp-h900dp")
public class AdminManageTest extends MultiScreenHarness {

    /**
     * Server room id of the call under test, set when the admin view opens.
     */
    int room;

    @Test
    public void compereMutesOneThenAllUnmutesAllAndRemovesOne() {
        ListView list = openAdminView(1002, 1003, 1004);
        // Four rows for three callees, because this user is listed too.
        assertEquals(4, list.getCount());

        // Tapping a row's icon changes that member's mute on the server: 1002 goes to 0 while 1003
        // stays 1, so 0 is the muted value here.
        row(list, "Li Wei").findViewById(R.id.iv_icon).performClick();
        run(1500);
        assertEquals(0, member(1002).isSilent);
        assertEquals(1, member(1003).isSilent);

        // The button's label flips after each confirmed action. The first round sets everyone to
        // 0, and the second sets everyone back to 1, including 1002, who had been muted alone.
        confirmMuteAll("全员静音");
        assertEquals(0, member(1003).isSilent);
        assertEquals(0, member(1004).isSilent);

        confirmMuteAll("取消全员静音");
        assertEquals(1, member(1002).isSilent);
        assertEquals(1, member(1003).isSilent);
        assertEquals(1, member(1004).isSilent);

        // Removal must drop the member from the server's conversation and its row from the list.
        removeRow(list, "Liu Yang");
        assertFalse(server.find(room).members.containsKey(1004));
        assertEquals(3, list.getCount());
    }

    @Test
    public void removalIsRefusedWithTwoMembers() {
        // With only this user and one callee, removal is refused: a toast appears and 1002 stays
        // in the call.
        ListView list = openAdminView(1002);
        removeRow(list, "Li Wei");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fav_remove_member_more_than_2),
                ShadowToast.getTextOfLatestToast());
        assertEquals(AVConversationServer.IN_CALL, member(1002).state);
    }

    /** I dial the colleagues, they all answer, and I open the admin view with the manage button. */
    ListView openAdminView(Integer... callees) {
        call = dial(callees);
        room = lastRoom();
        for (int callee : callees) {
            server.answer(room, callee);
        }
        // 3 s lets the answers reach the caller through its beats before the manage button is
        // checked.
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
        // The confirm button is found by its text inside the newest dialog's window, not by an id.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm).performClick();
        run(1500);
    }

    /** The shown view that reads this text, as the user sees it. */
    static View findText(View view, String text) {
        // Depth-first search: the first shown TextView with exactly this text wins, and hidden
        // views are skipped even when their text matches.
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
        // The list holds only laid-out rows, so the adapter position is the child index plus the
        // first visible position; for example, child 1 with first visible 2 gives position 3.
        int position = list.indexOfChild(row) + list.getFirstVisiblePosition();
        // The long-click listener is called directly, with the position also passed as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        run(300);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = findList(menu.getWindow().getDecorView());
        // Clicks the first item of the popup menu, which this helper relies on being the remove
        // action.
        items.performItemClick(null, 0, 0);
        run(1500);
    }

    View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows currently laid out are searched, so a name scrolled out of view ends in
            // the assertion error.
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, which may be the view passed
        // in.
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
