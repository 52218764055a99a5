/*
 * Subclasses TiktokLoginActivity unchanged, giving it a class in this package.
 */
package com.quatetix.aurora_account.entry

import com.bytedance.sdk.account.tiktok.TiktokLoginActivity

class BdEntryActivity : TiktokLoginActivity() {

}
