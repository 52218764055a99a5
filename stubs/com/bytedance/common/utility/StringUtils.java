// Stand-in for the common utility library (outside SDK): string helpers.
package com.bytedance.common.utility;

public class StringUtils {
    protected StringUtils() {}

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
