/*
 * Callback-based variant of the subscribe-message request, taking the template IDs as a JSONArray.
 */
package com.bytedance.bdp.appbase.service.protocol.subscribe

import android.util.ArrayMap
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONArray

abstract class SubscribeService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * 异步订阅消息
     * */
    abstract fun requestSubScribeMessage(templateIds: JSONArray, callback: SubScribeMessageCallback)

    /**
     * onFail still delivers an ArrayMap alongside the numeric code and message, so a failure can
     * carry map data.
     */
    interface SubScribeMessageCallback {
        fun onSuccess(data: ArrayMap<String, String>)
        fun onFail(code: Int, msg: String, data: ArrayMap<String, String>)
    }
}
