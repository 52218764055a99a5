package com.tt.miniapphost.util

import android.content.Context

/**
 * The application context, kept at start-up for code that has no context of its own.
 */
object AppContextHolder {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getApplicationContext(): Context? = context
}
