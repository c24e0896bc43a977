/*
 * Finite state machine keyed by string states and event names, built by adding Transitions, then
 * setting an initial state, then firing events. Adding and initialising are allowed only while
 * isReady is false. The initial state must already appear in some transition, so transitions come
 * first, and once a state is set the machine is ready and locked. fireEvent looks up the event's
 * transitions, takes the one whose fromState matches currentState, calls the listener's start
 * callback, moves currentState, then calls the end callback. Unknown events, or events with no
 * transition from the current state, throw.
 */
package com.sybefen.plugin.avcall.common.fsm;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class FSM implements IFSM {

    /**
     * Every fromState and toState seen in registered transitions. It is only used to validate
     * setInitialState.
     */
    private HashSet<String> states = new HashSet<>();

    private HashSet<Transition> transitions = new HashSet<>();

    /**
     * Event name to its transitions in insertion order. Transition equality allows at most one
     * entry per fromState in each list.
     */
    private HashMap<String, ArrayList<Transition>> transitionsByEvent = new HashMap<>();

    private String currentState;

    private String name;

    public FSM(String name) {
        this.name = name;
    }

    /**
     * 添加转换,添加后的转换不能删除(多次添加同一转换会抛异常)
     *
     * @param transition
     */
    public void addTransition(Transition transition) {
        // Because the initial state must come from an added transition, any setInitialState call
        // that succeeds makes the machine ready, and from then on this throws.
        if(isReady()){
            throw new RuntimeException(describe() + " is already OK!");
        }
        registerTransition(transition);
    }

    /**
     * 设置初始状态
     *
     * @param state
     */
    public void setInitialState(String state) {
        if(isReady()){
            throw new RuntimeException(describe() + " is already OK!");
        }
        // Example: with only ("call","idle","ringing") added, "idle" or "ringing" is accepted,
        // while "talking" throws.
        if (!states.contains(state)) {
            throw new RuntimeException("Your init state has not been added!");
        }
        currentState = state;
    }

    /**
     * 触发事件
     *
     * @param eventName 事件名称
     */
    public void postEvent(String eventName) {
        // Listeners receive a null bundle for events fired this way.
        fireEvent(eventName, null);
    }

    /**
     * 触发事件
     *
     * @param eventName 事件名称
     */
    public void fireEvent(String eventName, Bundle bundle) {
        if (!isReady()) {
            throw new RuntimeException(describe() + " is not ready!");
        }
        Log.e("FSM", "do event : " + eventName);
        boolean exist = false;
        if (transitionsByEvent.containsKey(eventName)) {
            ArrayList<Transition> transitions = transitionsByEvent.get(eventName);
            for (Transition t : transitions) {
                String e = t.getEventName();
                String fromS = t.getFromState();
                String toS = t.getToState();
                if (fromS.equals(currentState)) {
                    EventListener listener = t.getListener();
                    if (listener != null) {
                        // The start callback runs while currentState still holds fromState. If it
                        // throws, the state is left unchanged and the end callback is skipped.
                        listener.onTransitionStart(e, fromS, toS, bundle);
                    }
                    currentState = toS;
                    if (listener != null) {
                        listener.onTransitionEnd(e, fromS, toS, bundle);
                    }
                    exist = true;
                    AVLogUtils.logWithCallInfo("FSM", " State " + fromS + " change to state " + currentState + ",by event " + eventName);
                    break;
                }
            }
        }
        if (!exist) {
            // Also reached for an event name that was never registered, so callers that cannot be
            // sure should check canFireEvent first.
            throw new RuntimeException("Invalid event " + eventName + " in current state:" + currentState);
        }
    }

    /**
     * 是否已初始化完成
     *
     * @return
     */
    public boolean isReady() {
        // Both conditions are needed: transitions alone, before an initial state is set, are not
        // enough.
        return !transitionsByEvent.isEmpty() && !TextUtils.isEmpty(currentState);
    }

    public String getCurrentState() {
        if (!isReady()) {
            throw new RuntimeException(describe() + " is not ready!");
        }
        return currentState;
    }

    /**
     * 当前状态是否可以接收某一事件
     *
     * @param eventName
     * @return
     */
    public boolean canFireEvent(String eventName) {
        // Returns false instead of throwing when the machine is not ready, unlike fireEvent and
        // getCurrentState.
        if (!isReady()) {
            return false;
        }
        if (transitionsByEvent.containsKey(eventName)) {
            ArrayList<Transition> ts = transitionsByEvent.get(eventName);
            for (Transition t : ts) {
                if (t.getFromState().equals(currentState)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void registerTransition(Transition newTransition) {
        ArrayList<Transition> ts = null;
        String eventName = newTransition.getEventName();
        if (transitionsByEvent.containsKey(eventName)) {
            ts = transitionsByEvent.get(eventName);
        } else {
            ts = new ArrayList<Transition>();
            transitionsByEvent.put(newTransition.getEventName(), ts);
        }
        // HashSet.add uses Transition.equals. With ("start","idle","calling") registered, adding
        // ("retry","idle","calling") or ("start","idle","ended") throws, because each shares
        // fromState and one of event or target.
        if (transitions.add(newTransition)) {
            ts.add(newTransition);
            states.add(newTransition.getFromState());
            states.add(newTransition.getToState());
        } else {
            throw new RuntimeException("Duplicate rransition!");
        }
    }

    private String describe() {
        return "FSM[" + name + "]";
    }


}
