/*
 * Keeps one state per API name for this app context in a concurrent map, so reads and writes may
 * come from different threads. changeCpApiState stores or overwrites the state for a name, and
 * getCpApiState reads it back. Both first defer to PatchProxy when it reports the call as
 * supported.
 */
package com.tt.miniapp.business.api

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.api.CpApiStateService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.util.concurrent.ConcurrentHashMap

class CpApiStateServiceImpl(appContext: BdpAppContext) : CpApiStateService(appContext) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val cpApiStates = ConcurrentHashMap<String, CpApiStateService.CpApiStateType>()

    override fun getCpApiState(apiName: String): CpApiStateService.CpApiStateType {

        val patchProxyResult =
            PatchProxy.proxy(arrayOf(apiName), this, changeQuickRedirect, false, 70205)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as CpApiStateService.CpApiStateType
        }

        // A name that was never set maps to DEFAULT, so this lookup never returns null.
        return cpApiStates[apiName] ?: CpApiStateService.CpApiStateType.DEFAULT
    }

    override fun changeCpApiState(apiName: String, type: CpApiStateService.CpApiStateType) {

        val patchProxyResult =
            PatchProxy.proxy(arrayOf(apiName, type), this, changeQuickRedirect, false, 70206)
        if (patchProxyResult.isSupported) {
            return
        }

        cpApiStates[apiName] = type
    }
}
