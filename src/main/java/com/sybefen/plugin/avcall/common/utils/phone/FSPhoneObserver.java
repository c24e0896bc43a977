/*
 * Base observer for phone call actions: update casts the notified object to PhoneAction and passes
 * it to onPhoneActionChanged. PhoneAction pairs each state with an integer code, prints as that
 * code and maps codes back to values.
 */
package com.sybefen.plugin.avcall.common.utils.phone;

import java.util.Observable;
import java.util.Observer;

//请使用者继承FSPhoneObserver，并创建实例
public abstract class FSPhoneObserver implements Observer {
    public enum PhoneAction {
        CALL_STATE_IDLE(0),
        CALL_STATE_OFFHOOK(1),
        CALL_STATE_RINGING(2),
        CALL_STATE_OUTGOING(3),
        UNKNOW(-100);

        private PhoneAction(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }

        /**
         * This is a linear search over all values. A code with no match, such as 7, returns UNKNOW
         * rather than null.
         */
        public static PhoneAction getActionType(int typeValue) {
            PhoneAction retType = UNKNOW;
            for (PhoneAction curValue : PhoneAction.values()) {
                if (curValue.getValue() == typeValue) {
                    retType = curValue;
                    break;
                }
            }
            return retType;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        onPhoneActionChanged((PhoneAction) data);
    }

    public abstract void onPhoneActionChanged(PhoneAction phoneAction);
}
