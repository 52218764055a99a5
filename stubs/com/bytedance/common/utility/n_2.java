// Stand-in for the common utility library (outside SDK): the string helpers under their short name.
package com.bytedance.common.utility;

public class n_2 extends StringUtils {
    /** Whether the string is null or empty. */
    public static boolean a(String s) {
        return isEmpty(s);
    }
}
