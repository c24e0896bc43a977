/*
 * Hosts the admin room management screen: it inflates the layout, gives the title a back action,
 * adds an AdminRoomManagerFragment to fl_content and listens for a close broadcast. While the
 * screen is open, FSAVCallManager's joined flag is true. The title back action, the back key and
 * the broadcast each clear the flag and leave the screen.
 */
package com.sybefen.plugin.avcall.ui.adminmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sybefen.fscommon_res.common_view.CommonTitleView;
import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.logic.FSAVCallManager;
import com.sybefen.plugin.avcall.ui.BaseActivity;

public class AdminRoomManageActivity extends BaseActivity {
    private CommonTitleView title;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_activity_admin_management);
        initTitleEx();
        title = (CommonTitleView) $(R.id.title);
        title.addLeftAction("", R.drawable.btn_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FSAVCallManager.getInstance().setJoined(false);
                finish();
            }
        });
        AdminRoomManagerFragment managerFragment = new AdminRoomManagerFragment();
        getFragmentManager().beginTransaction().add(R.id.fl_content, managerFragment).commit();
        // Close this screen when the call is closed elsewhere
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
                FSAVCallManager.getInstance().setJoined(false);
            }
        };
        // The receiver matches only intents whose action is MULTIOUTDAIL_CLOSE.
        IntentFilter filter = new IntentFilter("MULTIOUTDAIL_CLOSE");
        registerReceiver(receiver, filter);
        // The flag is set last, once the fragment and receiver are in place.
        FSAVCallManager.getInstance().setJoined(true);
    }

    @Override
    public void onBackPressed() {
        FSAVCallManager.getInstance().setJoined(false);
        super.onBackPressed();
    }
}
