/*
 * Activity that shows the multi-person dial and answer screen. onCreate only logs and inflates
 * fav_activity_multi_outdail_answer_layout, so the call screen comes from whatever that layout
 * holds.
 */
package com.sybefen.plugin.avcall.ui.multioutdial;

import android.os.Bundle;

import com.sybefen.plugin.avcall.R;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.ui.BaseActivity;
import com.sybefen.plugin.avcall.ui.adminmanager.AdminRoomManagerFragment;

public class AVMultiOutDailAcceptActivity extends BaseActivity {

    private static final String TAG = AVMultiOutDailAcceptActivity.class.getSimpleName();

    private AVMultiOutDailAcceptFragment callFragment;
    AdminRoomManagerFragment adminFragment;
    private int fullScreenFlag = 0;

    public static final String CLOSE_ACTION = "MULTIOUTDAIL_CLOSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVLogUtils.logWarning(TAG, "onCreate");
        // This runs after super.onCreate, in the usual Android order, so that BaseActivity's setup
        // comes before the layout.
        setContentView(R.layout.fav_activity_multi_outdail_answer_layout);

    }

}
