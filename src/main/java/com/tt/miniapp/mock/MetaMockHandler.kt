/*
 * Builds a mocked meta record by laying the given JSON keys over the current mock meta, or the
 * real meta if there is no mock, and stores it as the app's mock meta. stopMock clears that mock.
 */
package com.tt.miniapp.mock

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaReserveConst
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.SafetyUtil

import org.json.JSONObject

class MetaMockHandler(bdpAppContext: BdpAppContext) : AbsMockHandler(bdpAppContext) {
    override fun startMock(mockParam: JSONObject): JSONObject? {

        // Starting from any earlier mock lets repeated calls stack their changes. The mock slot is
        // emptied right away, so if both bases are null the call returns null and no mock is left.
        var mockInfoData = mAppContext.appInfo.getMockMetaInfo()
        mAppContext.appInfo.setMockMetaInfo(null)
        if (mockInfoData == null) {
            mockInfoData = mAppContext.appInfo.metaInfo
        }

        return mockInfoData?.let {
            // Parsing the string form gives a separate object, so the puts below leave the base
            // record's data unchanged.
            val finalJson = JSONObject(it.originData.toString())
            val keys = mockParam.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Keys listed in META_ENCRYPT_KEY are stored AES-encrypted with the base record's
                // key and IV. Other keys are stored as given.
                if (!MetaReserveConst.META_ENCRYPT_KEY.contains(key)) {
                    finalJson.put(key, mockParam[key])
                } else {
                    finalJson.put(
                        key,
                        SafetyUtil.AESEncrypt(
                            it.encryKey,
                            it.encryIV,
                            mockParam.get(key)?.toString()
                        )
                    )
                }
            }
            mAppContext.appInfo.setMockMetaInfo(MetaInfo.create(
                finalJson,
                it.encryKey,
                it.encryIV,
                it.fromType
            ))

            // The returned JSON is read from metaInfo, not from the record just built.
            mAppContext.appInfo.metaInfo?.originData
        }
    }


    override fun stopMock(): JSONObject? {
        mAppContext.appInfo.setMockMetaInfo(null)
        return mAppContext.appInfo.metaInfo?.originData
    }
}
