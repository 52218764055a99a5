// Stand-in for the account SDK's com.bytedance.sdk.account.utils.NumberParser (outside code, not served).
package com.bytedance.sdk.account.utils;

public class NumberParser {
    /** The number in the text, or the fallback when it is missing or not a number. */
    public static long parseLong(String text, long fallback) {
        try {
            return text == null ? fallback : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
