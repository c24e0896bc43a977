/*
 * Callbacks the incoming presenter uses to enable buttons, open the call screen or warn about
 * mobile data.
 */
package com.sybefen.plugin.avcall.ui.incoming;

import com.sybefen.plugin.avcall.ui.BaseView;

public interface IncomingView extends BaseView<IncomingPreseter> {

    void setButtonsEnabled(boolean enabled);
    void openCallScreen(boolean isMultiRoom);
    void showMobileNetworkDialog();

}
