// Stand-in for the IM SDK's login manager: a local sign-in server that answers on the main looper.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TIMManager {
    /** Error code of a login with an empty identifier or user signature. */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    /** Error code of a login before init(). */
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;

    private static TIMManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TIMLogLevel logLevel = TIMLogLevel.INFO;
    private Context context;
    private TIMUserStatusListener userStatusListener;
    private String loginUser;

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    public void setLogLevel(TIMLogLevel level) {
        this.logLevel = level;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }

    public void login(int sdkAppId, final TIMUser user, final String userSig, final TIMCallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
                } else if (user == null || TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
                    callback.onError(ERR_INVALID_PARAMETERS, "invalid identifier or user sig");
                } else {
                    loginUser = user.getIdentifier();
                    callback.onSuccess();
                }
            }
        });
    }

    public void logout() {
        loginUser = null;
    }

    /** The identifier signed in, or null. */
    public String getLoginUser() {
        return loginUser;
    }
}
