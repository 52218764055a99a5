/*
 * Delegates to the app's suffix-meta service. Start passes the mock JSON to mockSuffixMeta, and
 * stop passes null to the same method.
 */
package com.tt.miniapp.mock

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.service.suffixmeta.SuffixMetaServiceInterface

import org.json.JSONObject

class SuffixMetaMockHandler(bdpAppContext: BdpAppContext) : AbsMockHandler(bdpAppContext) {
    override fun startMock(mockParam: JSONObject) =
        mAppContext.getService(SuffixMetaServiceInterface::class.java).mockSuffixMeta(mockParam)

    override fun stopMock() =
        mAppContext.getService(SuffixMetaServiceInterface::class.java).mockSuffixMeta(null)
}
