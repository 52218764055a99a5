package com.quatetix.aurora_account.entry

import com.bytedance.sdk.account.douyin.a_2

/**
 * Empty body: all behaviour of this class comes from its superclass.
 */
class DouyinEntryActivity : a_2() {
}
