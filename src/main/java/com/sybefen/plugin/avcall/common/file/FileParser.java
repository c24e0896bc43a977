package com.sybefen.plugin.avcall.common.file;

import android.text.TextUtils;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads small text files written next to the call, such as the SDK's jitter value.
 */
public class FileParser {

    /**
     * Returns the trimmed text of the file, or null when the path is empty or the file cannot be
     * read.
     */
    public static String readContent(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            AVLogUtils.logWithCallInfo("FileParser", "read " + path + " failed: " + e);
            return null;
        }
        return content.toString().trim();
    }

    public interface OnGetBatteryCallback {
        void onBatteryReport(int level);
    }
}
