package com.tt.miniapphost.util

import android.content.Context

/**
 * The application context, kept at init for code that has none at hand.
 */
object AppContextHolder {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context? = context
}
