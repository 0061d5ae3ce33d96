/*
 * Converts between UTF-8 text and Base64 strings with Android's Base64 codec. Each String method
 * funnels into decodeWithFlags or encodeWithFlags, which return null for null input. The DEFAULT
 * variants wrap the output into lines, while the UrlSafe variants pass NO_WRAP to get a single
 * line.
 */
package com.syvotec.wozhuan3.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Utils {
    private Base64Utils() {}

    public static String decode(String input) {
        return decodeWithFlags(input, Base64.DEFAULT);
    }

    public static String decodeWithFlags(String input, int flags) {
        if (input == null) {
            return null;
        }
        // Malformed input, such as bad padding, makes Base64.decode throw
        // IllegalArgumentException, which is not caught and reaches the caller.
        byte[] output = Base64.decode(input, flags);
        try {
            return new String(output, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decodeUrlSafe(String input) {
        return decodeWithFlags(input, Base64.NO_WRAP);
    }

    public static String encode(String input) {
        // DEFAULT ends the output with a newline and breaks long output every 76 characters, so
        // "hi" gives "aGk=" plus a newline.
        return encodeWithFlags(input, Base64.DEFAULT);
    }

    /**
     * Same flags as encode(String), for raw bytes such as cipher output.
     */
    public static String encode(byte[] input) {
        return input == null ? null : Base64.encodeToString(input, Base64.DEFAULT);
    }

    public static String encodeWithFlags(String input, int flags) {
        if (input == null) {
            return null;
        }
        try {
            byte[] in = input.getBytes("UTF-8");
            return Base64.encodeToString(in, flags);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encodeUrlSafe(String input) {
        // NO_WRAP only drops line breaks and the trailing newline, and the alphabet stays standard
        // with + and /, so "hi" gives exactly "aGk=".
        return encodeWithFlags(input, Base64.NO_WRAP);
    }
}
