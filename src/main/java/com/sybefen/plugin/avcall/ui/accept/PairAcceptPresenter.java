package com.sybefen.plugin.avcall.ui.accept;

import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.contact.beans.User;

/**
 * Actions the one-to-one call screen asks of its presenter, implemented by PairAcceptPresenterImpl.
 */
public interface PairAcceptPresenter {

    void start();

    void onPause();

    void destroy();

    void attachVideoView(ViewGroup contentView, int resId);

    void hangUp();

    void toggleCamera();

    void switchCamera();

    long getCallStartTime();

    User getPeerUser();

    String getRoomId();

    void releaseRoom();

    void releaseResources();

    void handleConnected();

    void finishCall();

    boolean isShowVideoFullScreen();

    void toggleMute();

    void toggleHandsFree();
}
