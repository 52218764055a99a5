/*
 * Subclasses the Douyin AuthActivity unchanged, giving it a class in this package.
 */
package com.quatetix.aurora_account.entry

import com.bytedance.sdk.account.douyin.AuthActivity

class DouyinEntryActivity : AuthActivity() {
}
