package com.sybefen.plugin.avcall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sybefen.fscommon_res.common_view.CommonTitleView;
import com.sybefen.plugin.avcall.R;

/**
 * Base of the plug-in's activities: keeps CurrentActivityManager pointing at the activity in front,
 * and binds the common title bar (R.id.title) for initTitleEx().
 */
public class BaseActivity extends Activity {

    protected CommonTitleView mCommonTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivityManager.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrentActivityManager.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CurrentActivityManager.getInstance().getActivity() == this) {
            CurrentActivityManager.getInstance().clearActivity();
        }
    }

    /**
     * 绑定通用标题栏，子类在此之后设置标题和按钮。
     */
    protected void initTitleEx() {
        mCommonTitleView = (CommonTitleView) findViewById(R.id.title);
    }

    public View $(int id) {
        return findViewById(id);
    }
}
