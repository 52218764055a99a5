/*
 * configure passes an AccountDelegate built from the context, boe and passHost to f_2.a, and hands
 * a new a_2 to d_2.a. It then builds a c_2 from the token domains, a string predicate and a true
 * flag, and passes it with the context to e_2.a.
 */
package com.quatetix.aurora_account

import android.content.Context
import com.quatetix.aurora_account.login.AccountDelegate
import com.bytedance.ttnet.api.d_2
import com.ss.android.account.f_2
import com.ss.android.account.token.a_2
import com.ss.android.token.c_2
import com.ss.android.token.e_2

class AccountHelper2(private val context: Context) {

    fun configure(
        offlineMode: Boolean,
        boe: Boolean,
        passHost: String,
        needTokenDomains: List<String>
    ) {
        f_2.a(AccountDelegate(context, boe, passHost))
        d_2.a(a_2())

        val config = c_2()
            .a(needTokenDomains)
            .a {
                // The predicate holds only when offlineMode is set and the string contains
                // no_client_ticket, so with offlineMode false every input gives false.
                var matches = false
                if (offlineMode) {
                    if (it.contains("no_client_ticket")) {
                        matches = true
                    }
                }
                matches
            }
            .a(true)
        e_2.a(context, config)
    }
}
