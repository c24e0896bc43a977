/*
 * Lazily creates one executor with three worker threads and returns that same instance to every
 * caller.
 */
package com.sybefen.plugin.avcall.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//shared fixed-size thread pool for network tasks
public class NetworkThreadPool {
    private static ExecutorService executor = null;

    public synchronized static ExecutorService getExecutor() {
        if (null == executor) {
            synchronized (NetworkThreadPool.class) {
                if (null == executor) {
                    // A fixed pool runs at most three tasks at once; any further submitted tasks
                    // wait in its queue until a thread is free.
                    executor = Executors.newFixedThreadPool(3);
                }
            }
        }
        return executor;
    }
}
