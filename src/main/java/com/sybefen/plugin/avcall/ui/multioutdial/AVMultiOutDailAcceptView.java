package com.sybefen.plugin.avcall.ui.multioutdial;

import com.sybefen.plugin.avcall.ui.BaseView;

/**
 * View contract driven by the multi-party presenters, bound to AVMultiPresenter through BaseView.
 */
public interface AVMultiOutDailAcceptView extends BaseView<AVMultiPresenter> {

    public void showCallStatus(int status);

    public void showDuration(long duration);

    public void showMemberInfo(String name, boolean isMicOn);

    public void setSpeakerOn(boolean on);

    /**
     * Called with true both when an answered call ends and when a re-entered call connects.
     */
    public void setMicEnabled(boolean on);

    public void setCameraEnabled(boolean on);

    public void setHandFree(boolean isHandfree);

    void showConnecting();

    void showRinging();

    void hideControls();

    void dismissView();

    void updateParticipants();

    void showNetworkError();

    void showVideoView();

    void showReconnecting();

    void showLoading();

    void showRejected();

    void onConfirmMobileNetwork();

    boolean isVideoMode();
}
