/*
 * Lists the states of an audio/video call, each tied to a lowercase string that serves as the
 * state key in the state machine; parseState maps such a string back to its constant.
 */
package com.sybefen.plugin.avcall.common.fsm.callstate;

/**
 * 状态就是对象在不同时刻所处的环境。
 *
 * 状态机（Finitestatemachine简称FSM）有三个组件构成：状态、事件、转换。
 * 一个状态可以接受一个事件，并且这个事件会使得一个状态转换为另外一个状态。
 */
public enum  FSAVCallState {
    START("start"),
    INCOMMING("incomming"),
    LOGINING("logining"),
    WAITTING("waitting"),
    CONNECTED("connected"),
    DISCONNECTED("disconnected"),
    EXIT("exit"),
    END("end");

    private String name;

    private FSAVCallState(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Case-sensitive linear search over the names: "connected" gives CONNECTED, while "CONNECTED",
     * an unknown name or null gives null.
     */
    public static FSAVCallState parseState(String stateName) {
        FSAVCallState[] states = values();
        int length = states.length;

        for(int i = 0; i < length; ++i) {
            FSAVCallState state = states[i];
            if(state.name.equals(stateName)) {
                return state;
            }
        }

        return null;
    }
}
