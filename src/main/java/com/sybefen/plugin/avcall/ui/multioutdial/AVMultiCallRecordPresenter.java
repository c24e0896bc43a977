package com.sybefen.plugin.avcall.ui.multioutdial;

import android.content.Context;
import android.content.Intent;

import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.sybefen.plugin.avcall.common.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.lidroid.xutils.util.FSNetUtils;

/**
 * Presenter for re-entering an existing call. It reads the enter parameters instead of dial
 * parameters and plays no ringtone.
 */
public class AVMultiCallRecordPresenter extends AVMultiPresenterImpl {

    private AVRoomParam mExEnterRoomParam = null;

    public AVMultiCallRecordPresenter(Context mContext, AVMultiOutDailAcceptView mView, Intent mIntent) {
        super(mView, mContext, mIntent);
    }

    @Override
    protected void initViews() {
        mExEnterRoomParam = (AVRoomParam) intent.getSerializableExtra("key_av_call_enter_param");
        roomParam = mExEnterRoomParam;

        AVLogUtils.logWarning("AVMultiCallRecordPresenter", "mExEnterRoomParam = " + mExEnterRoomParam);

        if(mExEnterRoomParam==null){
            AVLogUtils.logWarning("AVMultiCallRecordPresenter", "exception state, just finish it.");
            view.finishScreen();
            return;
        }

        callState = 1;
        initRoomParam();
        //query user option to use mobile network to start call
        if (2 == FSNetUtils.getAPNType()) {
            // This is the same mobile-network prompt as for a new call. On other networks the
            // rejoin runs at once.
            AVDailogUtils.showMobileNetworkDialog(context, handler, 10005, 10004);
        } else {
            onContinueCall();
        }
    }

    @Override
    protected void onContinueCall() {
        // Unlike the caller, this path never calls startCall(). It receives the call again, then
        // calls answer().
        roomData.receiveCall();
        roomData.answer();
    }

    /**
     * Here a member change is what marks the call connected: state becomes 2, the mic is turned
     * on, and the start time is reset every time this fires.
     */
    @Override
    protected void onMembersChanged() {
        view.turnOnAudioAfterDelay();

        callState = 2;
        view.setAudioButtonsEnabled(true);
        view.showCallConnected();
        roomData.onCallConnected();
        callDuration = System.currentTimeMillis();

    }

    @Override
    protected void onCallConnecting() {

    }

    @Override
    public void showInitialState() {
        view.showMembers();

        view.showConnecting();
        view.setAudioButtonsEnabled(true);
    }

}
