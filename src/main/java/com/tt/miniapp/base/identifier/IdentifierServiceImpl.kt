/*
 * Supplies request identifiers for the app context. getRequestIdentifyId first lets PatchProxy
 * answer and otherwise returns a fresh value from RequestIDCreator.create, while onDestroy has no
 * state to release.
 */
package com.tt.miniapp.base.identifier

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.identifier.IdentifierService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.net.RequestIDCreator

class IdentifierServiceImpl(context: BdpAppContext) : IdentifierService(context) {

    companion object {
        @JvmField
        var changeQuickRedirect :ChangeQuickRedirect? = null
    }

    override fun onDestroy() {

    }

    override fun getRequestIdentifyId(): Int {
        // When the proxy reports the call as supported, its result is returned instead of the
        // creator's value.
        var patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69939);
        if (patch.isSupported) {
            return patch.result as Int;
        }
        var id = RequestIDCreator.create()
        return id
    }

}
