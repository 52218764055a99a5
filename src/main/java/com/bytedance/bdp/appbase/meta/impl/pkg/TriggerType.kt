/*
 * Lists what can trigger a request and maps each trigger to the RequestType it runs as; the first
 * four mirror RequestType, while the rest map to normal or async.
 */
package com.bytedance.bdp.appbase.meta.impl.pkg

import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class TriggerType(val mainType: RequestType) {
    normal(RequestType.normal),
    async(RequestType.async),
    preload(RequestType.preload),
    silence(RequestType.silence),
    prefetch_host(RequestType.normal),
    jump_single(RequestType.async),
    jump_batch(RequestType.async),
    start_page(RequestType.normal),
    route(RequestType.normal),
    cp_preload(RequestType.normal);

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
