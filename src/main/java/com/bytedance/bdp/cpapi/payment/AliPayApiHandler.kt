/*
 * Runs the Alipay payment API: it asks the context's PayService for a pay notification holder,
 * then passes the call's JSON parameters, as a string, to aliPay with a listener tied to this
 * handler. When the payment succeeds or fails in the common way, the listener first cancels the
 * held notification and then replies, with callbackOk on success or the wrapper's own error
 * handling otherwise.
 */
package com.bytedance.bdp.cpapi.payment

import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleOperateListenerWrapper
import com.bytedance.bdp.appbase.pay.contextservice.PayService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AliPayApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : AbsAsyncApiHandler(apiRuntime, apiInfoEntity) {

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    // Pay notification that is cancelled once the payment has finished.
    private var holder: PayService.IPayNotificationHolder? = null

    override fun handleApi(info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(info), this, quickRedirect, false, 17036).isSupported) {
            return
        }
        // holder is set before aliPay starts, so the listener can see it even if the payment
        // completes quickly.
        context.getService(PayService::class.java).apply {
            holder = createPayNotification()
            aliPay(info.jsonParams.toString(), object : SimpleOperateListenerWrapper(this@AliPayApiHandler) {
                override fun onSuccess() {
                    if (PatchProxy.proxy(emptyArray(), this, quickRedirect, false, 17034).isSupported) return
                    // Copied to a local because a mutable property can't be smart-cast, and the
                    // safe call skips cancel when no holder was made.
                    val holder = this@AliPayApiHandler.holder
                    holder?.cancel()
                    callbackOk()
                }

                override fun onCommonError(result: BaseOperateResult) {
                    if (PatchProxy.proxy(arrayOf(result), this, quickRedirect, false, 17035).isSupported) return
                    val holder = this@AliPayApiHandler.holder
                    holder?.cancel()
                    super.onCommonError(result)
                }
            })
        }
    }
}
