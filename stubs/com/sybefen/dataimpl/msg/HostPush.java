// Stand-in for the host app's part: its push channel, which hands the conversation server's events to the listeners the plug-in registered in SingletonObjectHolder, on the main looper.
package com.sybefen.dataimpl.msg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class HostPush {
    /** One push, as the host hands it to a listener of its type. */
    public interface Push<T> {
        void to(T listener);
    }

    /** Delivers the push on the main looper to the listeners registered when it arrives at the host. */
    public static <T> void deliver(final Class<T> type, final String what, final Push<T> push) {
        final List<T> listeners = SingletonObjectHolder.getInstance().findObjects(type);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("HostPush", type.getSimpleName() + " " + what);
                for (T listener : listeners) {
                    push.to(listener);
                }
            }
        });
    }
}
