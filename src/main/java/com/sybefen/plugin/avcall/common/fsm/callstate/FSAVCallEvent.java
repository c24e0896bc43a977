/*
 * Lists the signals that move an audio/video call through its state machine. Each constant carries
 * a lowercase string, and getName hands that string to the transitions as the event key, so the
 * strings are what the machine matches, not the constants.
 */
package com.sybefen.plugin.avcall.common.fsm.callstate;

/**
 * 事件就是干扰对象所处状态的信号。
 *
 * 状态机（Finitestatemachine简称FSM）有三个组件构成：状态、事件、转换。
 * 一个状态可以接受一个事件，并且这个事件会使得一个状态转换为另外一个状态。
 */
public enum FSAVCallEvent {
    CALLINCOMMING("callincomming"), //来电
    OUTDAIL("outdail"),//呼出
    REJECTCALL("rejectcall"), //拒绝接听
    PHONEANSWER("phoneanswer"), //接听
    LOGINFAIL("loginfail"),//登录失败
    CALLLOGINSUCCESS("callloginsuccess"),//登录成功
    PHONEANSWERSUCCESS("phoneanswersuccess"),//电话接听成功
    ANOTHERANSWERLESS60("anotheranswerless60"),//别人接听少于60s
    PHONEANSWERFAIL("phoneanswerfail"),//电话接听失败
    HANGUP("hangup"),//挂断电话
    DESTROY("destroy");//销毁

    private String name;

    public String getName() {
        return this.name;
    }

    private FSAVCallEvent(String name) {
        this.name = name;
    }

}
