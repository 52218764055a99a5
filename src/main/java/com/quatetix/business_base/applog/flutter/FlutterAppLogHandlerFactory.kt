/*
 * Each create call builds a new FlutterAppLogHandler bound to the stored context and returns it as
 * Any to meet the ServiceFactory contract.
 */
package com.quatetix.business_base.applog.flutter

import android.content.Context

class FlutterAppLogHandlerFactory(private val context: Context) : com.valneren.flutter.cache.ServiceFactory<Any> {
    override fun create(): Any {
        return createHandler()
    }

    fun createHandler():com.valneren.flutter.applog.AppLogProtocol{
        return FlutterAppLogHandler(context)
    }
}
