/*
 * Drives the answering side of a multi-person audio or video call through the hooks that
 * AVMultiPresenterImpl defines. initViews treats the call as already connected: it sets callState
 * to 2, tells the room data, and stores the start time in callDuration. onContinueCall answers
 * through the room data, and showInitialState sets up the connected screen.
 */
package com.sybefen.plugin.avcall.ui.multioutdial;

import android.content.Context;
import android.content.Intent;

import com.sybefen.plugin.avcall.logic.roomdata.IAVCallRoomData;

/***
 * 描述:多人音视频接听界面主逻辑
 */
public class AVMultiAcceptPresenter extends AVMultiPresenterImpl {

    public AVMultiAcceptPresenter(Context mContext, AVMultiOutDailAcceptView mView, Intent mIntent) {
        super(mView, mContext, mIntent);
    }

    @Override
    protected void initViews() {
        callState = 2;
        roomData.onCallConnected();
        callDuration = System.currentTimeMillis();
    }

    @Override
    protected void onContinueCall() {
        roomData.answer();
    }

    @Override
    protected void onMembersChanged() {
    }

    @Override
    protected void onCallConnecting() {

    }

    @Override
    public void showInitialState() {
        view.showMembers();

        view.turnOnAudioAfterDelay();
        view.setAudioButtonsEnabled(true);
        //关闭屏幕共享
        IAVCallRoomData mRoomData = callContextManager.getRoomData();
        // The room data from callContextManager can be null, and then screen sharing is left as it
        // is.
        if (mRoomData != null) {
            mRoomData.stopScreenShare();
        }

        view.showCallConnected();
        view.showBottomBar();

    }
}
