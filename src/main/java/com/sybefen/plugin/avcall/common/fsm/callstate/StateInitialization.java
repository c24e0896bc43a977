/*
 * Builds the call life cycle into a given FSM. Every transition is keyed by the lowercase strings
 * of FSAVCallEvent and FSAVCallState, and all of them report to the one listener passed in. An
 * incoming call goes START, INCOMMING, LOGINING, then CONNECTED either directly or by way of
 * WAITTING, then EXIT and END. An outgoing call enters LOGINING through OUTDAIL. Login failure and
 * rejection divert to DISCONNECTED, which also leads to END, and the machine is left in START.
 */
package com.sybefen.plugin.avcall.common.fsm.callstate;

import com.sybefen.plugin.avcall.common.fsm.EventListener;
import com.sybefen.plugin.avcall.common.fsm.FSM;
import com.sybefen.plugin.avcall.common.fsm.Transition;

public class StateInitialization {

    public StateInitialization() {
    }

    /**
     * Registers thirteen transitions, then sets START. An event fired in a state it is not paired
     * with here, such as HANGUP in WAITTING, has no registered transition.
     */
    public static void registerTransitions(FSM fsm, EventListener listener) {
        fsm.addTransition(new Transition(FSAVCallEvent.CALLINCOMMING.getName(), FSAVCallState.START.getName(), FSAVCallState.INCOMMING.getName(), listener));//来电
        fsm.addTransition(new Transition(FSAVCallEvent.OUTDAIL.getName(), FSAVCallState.START.getName(), FSAVCallState.LOGINING.getName(), listener));//呼出

        // LOGINFAIL is accepted from both START and LOGINING, so a login failure reaches
        // DISCONNECTED whether or not the call had got to LOGINING.
        fsm.addTransition(new Transition(FSAVCallEvent.LOGINFAIL.getName(), FSAVCallState.START.getName(), FSAVCallState.DISCONNECTED.getName(), listener));//登录失败,origin:start ,goal:disconnected

        fsm.addTransition(new Transition(FSAVCallEvent.REJECTCALL.getName(), FSAVCallState.INCOMMING.getName(), FSAVCallState.DISCONNECTED.getName(), listener));//拒绝接听,origin:incomming ,goal:disconnected
        fsm.addTransition(new Transition(FSAVCallEvent.PHONEANSWER.getName(), FSAVCallState.INCOMMING.getName(), FSAVCallState.LOGINING.getName(), listener));//电话会议接听,origin:incomming ,goal:logining

        fsm.addTransition(new Transition(FSAVCallEvent.LOGINFAIL.getName(), FSAVCallState.LOGINING.getName(), FSAVCallState.DISCONNECTED.getName(), listener));//登录失败,origin:logining ,goal:disconnected

        fsm.addTransition(new Transition(FSAVCallEvent.CALLLOGINSUCCESS.getName(), FSAVCallState.LOGINING.getName(), FSAVCallState.WAITTING.getName(), listener));//房间登录成功,origin:logining ,goal:waitting
        fsm.addTransition(new Transition(FSAVCallEvent.PHONEANSWERSUCCESS.getName(), FSAVCallState.LOGINING.getName(), FSAVCallState.CONNECTED.getName(), listener));//电话接听成功,origin:logining ,goal:connected

        // WAITTING is the only state with a failure exit to EXIT rather than DISCONNECTED.
        fsm.addTransition(new Transition(FSAVCallEvent.PHONEANSWERFAIL.getName(), FSAVCallState.WAITTING.getName(), FSAVCallState.EXIT.getName(), listener));//电话接听失败,origin:waitting ,goal:exit
        fsm.addTransition(new Transition(FSAVCallEvent.ANOTHERANSWERLESS60.getName(), FSAVCallState.WAITTING.getName(), FSAVCallState.CONNECTED.getName(), listener));//别人接听少于60s,origin:waitting ,goal:connected

        fsm.addTransition(new Transition(FSAVCallEvent.HANGUP.getName(), FSAVCallState.CONNECTED.getName(), FSAVCallState.EXIT.getName(), listener));//挂断电话,origin:connected ,goal:exit

        // END is reached only through DESTROY, from EXIT or DISCONNECTED, and has no outgoing
        // transition.
        fsm.addTransition(new Transition(FSAVCallEvent.DESTROY.getName(), FSAVCallState.EXIT.getName(), FSAVCallState.END.getName(), listener));//销毁,origin:exit ,goal:end
        fsm.addTransition(new Transition(FSAVCallEvent.DESTROY.getName(), FSAVCallState.DISCONNECTED.getName(), FSAVCallState.END.getName(), listener));//销毁,origin:disconnected ,goal:end
        fsm.setInitialState(FSAVCallState.START.getName());
    }
}
