// Stand-in for the IM SDK's result-with-value callback.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String desc);
}
