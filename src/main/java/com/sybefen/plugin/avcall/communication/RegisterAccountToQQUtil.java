/*
 * Holds the shared log tag and the payload-free success/failure listener that
 * RegisterAccountToQQHttpCallback reports to.
 */
package com.sybefen.plugin.avcall.communication;

public class RegisterAccountToQQUtil {

    static final String logTag = RegisterAccountToQQUtil.class.getSimpleName();

    public interface RegisterAccountToQQCallback{
        void onSuccess();
        void onFailure();
    }

}
