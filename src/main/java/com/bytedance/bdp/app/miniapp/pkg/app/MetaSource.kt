/*
 * Marks where meta came from, mapping Net and Local to RequestResultInfo's network and cache
 * codes.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import com.bytedance.bdp.appbase.meta.impl.meta.RequestResultInfo

sealed class MetaSource(val id: Int) {
    object Net : MetaSource(RequestResultInfo.GET_FROM_NET)
    object Local : MetaSource(RequestResultInfo.GET_FROM_CACHE)
}
