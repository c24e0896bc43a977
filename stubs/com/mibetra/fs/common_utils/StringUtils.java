// Stand-in for the host app's string helper (com.mibetra.fs.common_utils).
package com.mibetra.fs.common_utils;

public class StringUtils {

    public static boolean isNullString(String str) {
        return str == null || str.trim().length() == 0;
    }
}
