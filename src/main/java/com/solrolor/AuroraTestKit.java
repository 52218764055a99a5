/*
 * Provides initTestEnv, which ignores all its arguments and returns false.
 */
package com.solrolor;

import android.content.Context;

public class AuroraTestKit {
    public static boolean initTestEnv(Context context, String firstValue, String secondValue, String thirdValue, boolean enabled) {
        return false;
    }
}
