/*
 * Builds the account and user info API objects from the stored Context only when each property is
 * first read, then returns that same cached object on every later read.
 */
package com.bytedance.account

import android.content.Context
import com.bytedance.sdk.account.api2.f_2
import com.bytedance.sdk.account.f.e_2
import com.bytedance.sdk.account.g.b_2

class AccountApiProvider(
    val context: Context
) {
    private val accountApiLazy = lazy { e_2.b(context) }
    private val informationApiLazy = lazy { e_2.d(context) }
    val accountApi: f_2 by accountApiLazy
    val userInfoApi: b_2 by informationApiLazy
}
