/*
 * Small string helpers: null-or-empty checks and an MD5 digest of a string's UTF-8 bytes, given
 * raw or as hex.
 */
package com.common.util;

import java.security.MessageDigest;
import java.util.Locale;

public class Tools {

    /**
     * Captured once, when the class loads, so a later change of the default locale isn't seen
     * here.
     */
    public static final Locale defloc = Locale.getDefault();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static byte[] getMD5Bytes(String str) {
        try {
            return MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5(String str) {
        StringBuilder hex = new StringBuilder();
        for (byte b : getMD5Bytes(str)) {
            // The byte is masked to 0..255, so a negative byte such as -1 prints as FF; the 16
            // digest bytes give 32 uppercase hex digits.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
