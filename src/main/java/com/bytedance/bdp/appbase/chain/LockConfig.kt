/*
 * Pairs a lock object with an integer limit that defaults to 1; data-class equality compares both.
 */
package com.bytedance.bdp.appbase.chain

import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 锁的参数
 */
data class LockConfig(@JvmField val lock: Any, @JvmField val limit: Int = 1) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
