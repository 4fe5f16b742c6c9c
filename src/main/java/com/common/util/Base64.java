/*
 * Encodes with the standard Java alphabet and no line breaks. Decode strips stray characters
 * first, so only a bad length or bad padding still makes the decoder throw.
 */
package com.common.util;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Characters outside the Base64 alphabet, such as the NULs that pad a read buffer, are skipped.
     */
    public static byte[] decode(String str) {
        return java.util.Base64.getDecoder().decode(str.replaceAll("[^A-Za-z0-9+/=]", ""));
    }
}
