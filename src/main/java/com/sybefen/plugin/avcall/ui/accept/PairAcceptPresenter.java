/*
 * Declares what the one-to-one call screen asks of its presenter: lifecycle forwarding, preparing
 * and starting the call, attaching the video view into a container, hang-up, camera, mute and
 * hands-free toggles, and call state queries.
 */
package com.sybefen.plugin.avcall.ui.accept;

import android.view.ViewGroup;

import com.mibetra.fs.pluginapi.contact.beans.User;

/**
 * Actions the one-to-one call screen asks of its presenter, implemented by PairAcceptPresenterImpl.
 */
public interface PairAcceptPresenter {

    void start();

    void onStart();

    void onDestroy();

    void attachVideoView(ViewGroup contentView, int resId);

    void hangUp();

    void toggleCamera();

    void switchCamera();

    long getCallStartTime();

    User getPeerUser();

    String getSessionId();

    void prepare();

    void onPause();

    void onStop();

    void onResume();

    boolean isShowVideoFullScreen();

    void toggleMute();

    void toggleHandsFree();
}
