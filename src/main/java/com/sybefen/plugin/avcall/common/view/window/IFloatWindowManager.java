package com.sybefen.plugin.avcall.common.view.window;

/**
 * The small window with the running call time that stays over other apps while the call screen is
 * in the background. The one-to-one and the multi-party screens use it with these names.
 */
public interface IFloatWindowManager {

    boolean isFloatWindowEnabled();

    boolean hasFloatWindowPermission();

    void createFloatWindow();

    void showFloatWindow(long talkStartTime);

    void showFloatWindow();

    void setStartTime(long talkStartTime);

    void removeFloatWindow();

    void dismissFloatWindow();

    void onFloatWindowDisabled();

    void requestFloatWindowPermission();
}
