/*
 * Immutable value that carries a uid, a secUid and the hasFollowedCallback flag, with data-class
 * equality and copying over all three fields.
 */
package com.bytedance.bdp.appbase.service.protocol.aweme

import com.bytedance.hotfix.base.ChangeQuickRedirect

data class FollowAwemeModel(val uid: String, val secUid: String, val hasFollowedCallback: Boolean) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
