/*
 * Actions the dial screen asks of its presenter: start, cancel and look up the callee.
 */
package com.sybefen.plugin.avcall.ui.dial;

import com.mibetra.fs.pluginapi.contact.beans.User;
import com.sybefen.plugin.avcall.ui.BasePresenter;

public interface PairDialPresenter extends BasePresenter {

    void start();

    void cancelCall();

    User getReceiverUser();
}
