/*
 * Queues text writes to a FileOutputStream as Runnables posted to a Handler, so the file I/O runs
 * on that Handler's looper thread rather than on the caller's.
 */
package com.sybefen.plugin.avcall.common.file;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriter {

    private FileOutputStream stream;

    private HandlerThread thread;

    private Handler handler;


    /**
     * Does nothing when handler is null or content is null or empty. Bytes come from getBytes with
     * the platform default charset, and an IOException is logged and swallowed, so later posted
     * writes are still attempted.
     */
    public void write(final String content) {
        if (handler != null) {
            if (!TextUtils.isEmpty(content)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AVLogUtils.logWithCallInfo("FileWriter", "write to file : " + content);
                            stream.write(content.getBytes());
                        } catch (IOException e) {
                            AVLogUtils.logWithCallInfo("FileWriter", "write file fail!!!!!!");
                            e.printStackTrace();
                            AVLogUtils.logWithCallInfo("FileWriter", Log.getStackTraceString(e));
                        }
                    }
                });
            }
        }
    }

}
