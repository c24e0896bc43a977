/*
 * Lazily created process-wide singleton that hands log strings to its FileWriter, or logs "writer
 * is null" when none is set.
 */
package com.sybefen.plugin.avcall.common.file;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

public class FileFacade {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile FileFacade instance = null;

    private FileWriter writer;

    private FileFacade() {
    }

    public static FileFacade getInstance() {
        if (instance == null) {
            synchronized (FileFacade.class) {
                if (instance == null) {
                    instance = new FileFacade();
                }
            }
        }
        return instance;
    }

    /**
     * With no writer the log text is dropped after the warning, and nothing is queued for later.
     */
    public void write(String log) {
        if (writer != null) {
            writer.write(log);
        } else {
            AVLogUtils.logWithCallInfo("FileFacade", "writer is null");
        }
    }

}
