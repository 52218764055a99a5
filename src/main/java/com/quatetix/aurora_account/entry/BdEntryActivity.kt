package com.quatetix.aurora_account.entry

import com.bytedance.sdk.account.tiktok.a_2

/**
 * Empty body: all behaviour of this class comes from its superclass.
 */
class BdEntryActivity : a_2() {

}
