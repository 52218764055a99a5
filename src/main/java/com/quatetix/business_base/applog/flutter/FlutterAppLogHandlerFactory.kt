package com.quatetix.business_base.applog.flutter

import android.content.Context

class FlutterAppLogHandlerFactory(private val context: Context) : com.valneren.flutter.c.a_2 {
    /**
     * Returns a new handler on every call. createHandler gives the typed version.
     */
    override fun create(): Any {
        return createHandler()
    }

    fun createHandler():com.valneren.flutter.a.a_2{
        return FlutterAppLogHandler(context)
    }
}
