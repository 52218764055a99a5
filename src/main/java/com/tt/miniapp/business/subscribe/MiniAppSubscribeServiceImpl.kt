/*
 * Forwards subscribe-message requests to a SubscribeMsgProcessor on a worker thread from the
 * default pool, so the calling thread is never blocked. A fresh processor is built for each
 * request, and the callback is handed to it unchanged. The service keeps no state, so onDestroy
 * has nothing to release.
 */
package com.tt.miniapp.business.subscribe

import android.util.ArrayMap
import com.bytedance.bdp.appbase.base.thread.ThreadPools
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.service.protocol.subscribe.MiniAppSubscribeMessageService
import com.bytedance.bdp.appbase.service.protocol.subscribe.entity.SubscribeMsgError
import com.tt.miniapp.subscribe.SubscribeMsgProcessor
import com.tt.miniapp.thread.ThreadUtil
import org.json.JSONArray

class MiniAppSubscribeServiceImpl(context: BdpAppContext) : MiniAppSubscribeMessageService(context) {

    override fun requestSubScribeMessage(templateIdArray: JSONArray, subScribeMessageCallback: ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError>) {
        ThreadUtil.runOnWorkThread(object : Runnable {
            override fun run() {
                // Each request gets its own processor instance, bound to this service's
                // appContext.
                val processor = SubscribeMsgProcessor(appContext)
                processor.requestSubScribeMessage(templateIdArray, subScribeMessageCallback)
            }
        }, ThreadPools.defaults())
    }

    override fun onDestroy() {}
}
