/*
 * Enumerates request kinds, each paired with a fixed integer code from 0 to 3 in declaration
 * order.
 */
package com.bytedance.bdp.appbase.meta.impl.pkg

import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class RequestType(val intType: Int) {
    normal(0),
    async(1),
    preload(2),
    silence(3);

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
