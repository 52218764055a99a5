/*
 * Keeps one static application Context, replaced by each setContext call.
 */
package com.solrolor.im;

import android.content.Context;

public class ContextHolder {
    private static Context appContext;

    public static void setContext(Context context) {
        ContextHolder.appContext = context;
    }
}
