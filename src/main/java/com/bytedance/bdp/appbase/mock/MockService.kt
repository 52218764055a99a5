/*
 * Declares a context-bound service that starts mocking a path with a given JSON result and stops
 * it again; both return nullable JSON.
 */
package com.bytedance.bdp.appbase.mock

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

abstract class MockService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun startMock(path: String, result: JSONObject): JSONObject?

    abstract fun stopMock(path: String): JSONObject?
}
