/*
 * Asynchronous subscribe-message request keyed by a JSONArray of template IDs. Results arrive
 * through an ExtendDataFetchListener whose success value is a String-to-String ArrayMap and whose
 * failure value is a SubscribeMsgError.
 */
package com.bytedance.bdp.appbase.service.protocol.subscribe

import android.util.ArrayMap
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.service.protocol.subscribe.entity.SubscribeMsgError
import org.json.JSONArray

abstract class MiniAppSubscribeMessageService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun requestSubScribeMessage(
        templateIds: JSONArray,
        listener: ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError>
    )
}
