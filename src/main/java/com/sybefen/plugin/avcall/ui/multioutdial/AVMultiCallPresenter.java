package com.sybefen.plugin.avcall.ui.multioutdial;

import android.content.Context;
import android.content.Intent;

import com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam;
import com.sybefen.plugin.avcall.common.utils.AVDailogUtils;
import com.sybefen.plugin.avcall.common.utils.AVLogUtils;
import com.sybefen.plugin.avcall.common.utils.AudioEffectUtils;
import com.lidroid.xutils.util.FSNetUtils;

/**
 * Presenter for the caller side. It reads the dial parameters from the intent, plays the ringtone
 * and starts the call.
 */
public class AVMultiCallPresenter extends AVMultiPresenterImpl {

    private AVRoomParam mOutDailParam = null;

    public AVMultiCallPresenter(Context mContext, AVMultiOutDailAcceptView mView, Intent mIntent) {
        super(mView, mContext, mIntent);
    }

    @Override
    protected void initViews() {
        mOutDailParam = (AVRoomParam) intent.getSerializableExtra("key_av_outdailing_param");
        roomParam = mOutDailParam;
        AVLogUtils.logWarning("AVMultiCallPresenter", "mOutDailParam = " + mOutDailParam);
        if(mOutDailParam==null){
            AVLogUtils.logWarning("AVMultiCallPresenter", "exception state, just finish it.");
            view.finishScreen();
            return;
        }

        callState = 1;
        initRoomParam();

        // The ringtone starts before the network check, so it also sounds while the mobile-network
        // dialog is open.
        AudioEffectUtils.playRingtone(context);

        //query user option to use mobile network to start call
        if (2 == FSNetUtils.getAPNType()) {
            // The dialog reports the user's choice through handler with one of these two message
            // codes.
            AVDailogUtils.showMobileNetworkDialog(context, handler, 10005, 10004);
        } else {
            // On any other network type the call starts at once, without asking.
            onContinueCall();
        }

    }

    @Override
    protected void onContinueCall() {
        roomData.startCall();
    }

    @Override
    protected void onMembersChanged() {
        view.turnOnAudioAfterDelay();
    }

    @Override
    protected void onCallConnecting() {

        // From here the call counts as connected, and callDuration holds its start time in
        // milliseconds.
        roomData.onCallConnected();
        callDuration = System.currentTimeMillis();

    }

    @Override
    public void showInitialState() {
        view.showMembers();

        view.showConnecting();

    }




}
