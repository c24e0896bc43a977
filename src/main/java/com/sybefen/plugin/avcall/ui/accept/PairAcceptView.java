/*
 * Declares the screen operations the pair-call presenter drives: tips, messages, the video-switch
 * dialog, mute, hands-free and camera indicators, full-screen or small layouts, and the two
 * rectangles that video streams are placed in.
 */
package com.sybefen.plugin.avcall.ui.accept;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;

import com.sybefen.plugin.avcall.ui.BaseView;

public interface PairAcceptView extends BaseView<PairAcceptPresenter> {

    void showNetworkQuality(int value);

    void showTip(String hint, int hideDelayMs);

    void openSessionMessages();

    void setCameraState(boolean cameraOpen, boolean success);

    void showFullScreenUi();

    void showVideoSwitchDialog(Handler handler, int continueMsg, int cancelMsg);

    void showSmallUi();

    Activity getActivity2();

    void resetViews();

    void setHandsFreeState(boolean isHandsFree);

    void hideTip();

    /**
     * The presenter passes true for the first argument when both cameras are off, and for the
     * second when only the peer's is off.
     */
    void setVideoState(boolean textVisible, boolean switchCameraVisible);

    Rect getMyVideoRect();

    Rect getPeerVideoRect();

    void showDuration(String text);

    void setMuteState(boolean isMute);
}
