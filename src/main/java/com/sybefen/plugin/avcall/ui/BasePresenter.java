package com.sybefen.plugin.avcall.ui;

/**
 * Presenter side of a BaseView: the screen forwards its lifecycle here.
 */
public interface BasePresenter {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
