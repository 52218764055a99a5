/*
 * Builds a new AccountHelper2 around the given Context on each call.
 */
package com.quatetix.aurora_account

import android.content.Context

object AccountHelperFactory {
    @JvmStatic
    fun create(context: Context): AccountHelper2 {
        return AccountHelper2(context)
    }
}
