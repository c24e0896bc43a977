package com.sybefen.plugin.avcall.logic.sdkwrapper.view;

import android.graphics.Rect;

/**
 * One member video view: the member's identifier and the screen rect it is shown in.
 */
public class FSAVVideoViewParam {
    public String userId;
    public Rect rect;

    public FSAVVideoViewParam(String userId, Rect rect) {
        this.userId = userId;
        this.rect = rect;
    }

    @Override
    public String toString() {
        return userId + "@" + rect;
    }
}
