/*
 * Abstract context-bound service for sharing. shareAppMessage sends a ShareAppMessageEntity on a
 * channel and reports through an optional listener typed to ShareAppMsgError. getShareInfo looks
 * up a share ticket and answers through OnGetShareInfoListener. The current ShareInterceptor can
 * be read back or cleared.
 */
package com.bytedance.bdp.appbase.service.protocol.share

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.service.protocol.share.constant.ShareAppMsgError
import com.bytedance.bdp.appbase.service.protocol.share.entity.ShareAppMessageEntity
import org.json.JSONObject

abstract class ShareService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    interface OnGetShareInfoListener {
        fun onSuccess(shareInfo: JSONObject)
        /**
         * errMsg is nullable, so a failure may arrive without any message.
         */
        fun onFail(errMsg: String?)
    }

    interface ShareInterceptor {

        /**
         * Receives the callback's Boolean outcome together with its data and channel, and returns
         * a Boolean of its own.
         */
        fun onIntercept(callbackRet: Boolean, data: JSONObject, channel: String): Boolean
    }

    /**
     * Nullable return, so callers must handle the case where no interceptor is present.
     */
    abstract fun getShareInterceptor(): ShareInterceptor?

    abstract fun clearShareInterceptor()

    /**
     * The listener may be null, so a share can be started without observing its result.
     */
    abstract fun shareAppMessage(
        entity: ShareAppMessageEntity,
        channel: String,
        dataFetchListener: ExtendDataFetchListener<SandboxJsonObject, ShareAppMsgError>?
    )

    abstract fun getShareInfo(shareTicket: String, channel: String, onGetShareInfoListener: OnGetShareInfoListener)
}
