/*
 * Merges the V3, core, extra, special and legacy account interfaces into one type and adds no
 * members.
 */
package com.bytedance.sdk.account.api2

import com.bytedance.sdk.account.AccountExtraApi
import com.bytedance.sdk.account.AccountSpecialApi
import com.bytedance.sdk.account.legacy.AccountLegacyApi

interface AccountApi: AccountV3Api, AccountCoreApi, AccountExtraApi, AccountSpecialApi, AccountLegacyApi
