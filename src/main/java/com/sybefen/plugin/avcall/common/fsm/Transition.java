/*
 * Describes one FSM transition: an event name, the source and target states, and an optional
 * listener. All four fields are set once in the constructor and only read afterwards. equals and
 * hashCode define what FSM.registerTransition treats as a duplicate.
 */
package com.sybefen.plugin.avcall.common.fsm;

import android.text.TextUtils;

public class Transition {

    private String eventName;

    private String fromState;

    private String toState;

    private EventListener listener;

    public Transition(String eventName, String fromState, String toState, EventListener listener) {
        // The three names must be non-null and non-empty. The listener may be null, and FSM checks
        // for that before calling it.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(fromState) || TextUtils.isEmpty(toState)) {
            throw new IllegalArgumentException("eventName, fromState and toState cannot be empty!");
        }
        this.eventName = eventName;
        this.fromState = fromState;
        this.toState = toState;
        this.listener = listener;
    }

    public String getEventName() {
        return eventName;
    }

    public String getFromState() {
        return fromState;
    }

    public String getToState() {
        return toState;
    }

    public EventListener getListener() {
        return listener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Transition that = (Transition) o;

        if (!fromState.equals(that.fromState)) return false;
        // Two transitions are equal when they share fromState and either the event or the target.
        // ("answer","ringing","talking") equals ("accept","ringing","talking") and
        // ("answer","ringing","idle"), but not ("answer","idle","talking").
        return eventName.equals(that.eventName) || toState.equals(that.toState);
        //这里要同时比较eventName和toState， eventName不能相同，当时不能转换成相同的toState
    }

    /**
     * Hashing on fromState alone is what lets HashSet compare every pair that equals can match.
     */
    @Override
    public int hashCode() {
        // Only fromState is shared by every pair that equals() treats as equal.
        return fromState.hashCode();
    }


}
