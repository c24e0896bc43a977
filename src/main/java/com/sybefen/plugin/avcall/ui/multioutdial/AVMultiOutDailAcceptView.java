/*
 * Contract that the multi-person call presenters use to drive the call screen. As a call moves
 * from dialing to connected they call showMembers, then showConnecting or showCallConnected, plus
 * turnOnAudioAfterDelay and setAudioButtonsEnabled. They call finishScreen when the intent carries
 * no room parameter.
 */
package com.sybefen.plugin.avcall.ui.multioutdial;

import com.sybefen.plugin.avcall.ui.BaseView;

public interface AVMultiOutDailAcceptView extends BaseView<AVMultiPresenter> {

    public void showNetworkQuality(int score);

    public void showDuration(long duration);

    public void onMemberVideoClicked(String userId, boolean isFullScreen);

    public void setHeadsetOn(boolean hasHeadset);

    public void setAudioButtonsEnabled(boolean on);

    public void showManageButton(boolean on);

    public void setMuteButtonSelected(boolean selected);

    void showConnecting();

    void hideLoadingText();

    void turnOnAudioAfterDelay();

    void showMembers();

    void updateParticipants();

    void showBottomBar();

    void showVideoView();

    void showCallConnected();

    void dismissFloatWindow();

    void showRejected();

    void onConfirmMobileNetwork();

    boolean isScreenResumed();
}
