package com.sybefen.plugin.avcall.ui.dial;

import com.sybefen.plugin.avcall.ui.BaseView;

/**
 * Screen side of the outgoing call; in the fragment, finishScreen() closes the screen and
 * showNotification() posts a notification.
 */
public interface PairDialView extends BaseView<PairDialPresenter> {

    /**
     * 跳转到开始通话界面
     */
    void showCallingWindow();

    /**
     * Shown when the presenter's 20 s timer fires without being cancelled.
     */
    void showRetryTip();
}
