// Stand-in for the host app's part: the host's string cipher (Base64 here; the caller has it switched off).
package com.mibetra.fs.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class FSEncipher {
    public static String defaultEncrypt(String plain) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String defaultDecrypt(String encrypted) {
        return new String(Base64.decode(encrypted, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
