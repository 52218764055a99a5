/*
 * Base for mock handlers: subclasses override startMock with JSON parameters and stopMock, both
 * returning JSON or null.
 */
package com.tt.miniapp.mock

import com.bytedance.bdp.appbase.context.BdpAppContext

import org.json.JSONObject

abstract class AbsMockHandler(val mAppContext: BdpAppContext) {
    /**
     * 开始mock
     */
    abstract fun startMock(mockParam: JSONObject): JSONObject?

    /**
     * 结束mock
     */
    abstract fun stopMock(): JSONObject?
}
