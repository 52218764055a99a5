package com.bytedance.bdp.appbase.pay.contextservice

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener

/** The mini program's payments: Alipay through the host, and the report of a paying user. */
abstract class PayService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /** Pays with the order parameters (JSON text) and reports the outcome to the listener. */
    abstract fun aliPay(params: String, listener: SimpleOperateListener)

    /** A notice shown while a payment runs; null where the platform shows none. */
    abstract fun createPayNotification(): IPayNotificationHolder?

    /** Tells the server that the current user is paying. */
    abstract fun reportPayInformation()

    interface IPayNotificationHolder {
        fun cancel()
    }
}
