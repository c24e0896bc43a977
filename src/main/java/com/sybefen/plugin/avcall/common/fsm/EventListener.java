package com.sybefen.plugin.avcall.common.fsm;

import android.os.Bundle;

/**
 * Wraps each FSM state change: start runs before currentState changes, end runs after. bundle is
 * null when the event was posted without one.
 */
public interface EventListener {

    /**
     * 状态转换开始
     *
     * @param eventName
     * @param fromState
     * @param toState
     * @param bundle
     */
    void onTransitionStart(String eventName, String fromState, String toState, Bundle bundle);

    /**
     * 状态转换结束
     *
     * @param eventName
     * @param fromState
     * @param toState
     * @param bundle
     */
    void onTransitionEnd(String eventName, String fromState, String toState, Bundle bundle);
}
