/*
 * Routes mock start and stop calls by type string to a handler: "meta", "settings" or
 * "suffix_meta". Any other type returns null and changes nothing.
 */
package com.tt.miniapp.mock

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.mock.MockService

import org.json.JSONObject

class MockServiceImpl(context: BdpAppContext) : MockService(context) {
    override fun startMock(mockType: String, mockParam: JSONObject): JSONObject? {
        // A fresh handler is built on each call. This works because every handler keeps its mock
        // state in the app info, the settings helper or the suffix-meta service, not in itself.
        var mockHandler: AbsMockHandler? = when (mockType) {
            "meta" -> {
                MetaMockHandler(appContext)
            }
            "settings" -> {
                SettingsMockHandler(appContext)
            }
            "suffix_meta" -> {
                SuffixMetaMockHandler(appContext)
            }
            else -> {
                null
            }
        }
        return mockHandler?.startMock(mockParam)
    }

    override fun stopMock(mockType: String): JSONObject? {
        // Uses the same type mapping as startMock, so the handler that stops a mock finds the
        // state its start stored.
        var mockHandler: AbsMockHandler? = when (mockType) {
            "meta" -> {
                MetaMockHandler(appContext)
            }
            "settings" -> {
                SettingsMockHandler(appContext)
            }
            "suffix_meta" -> {
                SuffixMetaMockHandler(appContext)
            }
            else -> {
                null
            }
        }
        return mockHandler?.stopMock()
    }
}
