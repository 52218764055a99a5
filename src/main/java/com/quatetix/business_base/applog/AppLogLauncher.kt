/*
 * Starts an AppLogInitializer for the given host with a fixed option map in which only the encrypt
 * entry depends on the caller, sent as 1 or 0.
 */
package com.quatetix.business_base.applog

import android.content.Context

object AppLogLauncher {

    @JvmStatic
    fun start(context: Context, encrypt: Boolean, host: String) {
        AppLogInitializer(context, host)
            .start(
                mapOf(
                    "autoLogActivityLifecycle" to 1,
                    "autoActiveUser" to 1,
                    "encrypt" to if (encrypt) 1 else 0
                )
            )
    }
}
