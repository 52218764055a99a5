// Stand-in for the ByteDance common utility library: StringUtils (called members only).
package com.bytedance.common.utility;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
