/*
 * Reports pay information to the pay service before every payment attempt. It then passes the
 * call's whole JSON parameters, unchanged, as text to aliPay. Only onSuccess is overridden here;
 * the listener's other outcomes use what SimpleOperateListenerWrapper, built around this handler,
 * defines.
 */
package com.bytedance.bdp.api.impl.builtin.payment

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleOperateListenerWrapper
import com.bytedance.bdp.appbase.pay.contextservice.PayService

/**
 * requestPayment: the order goes to the host's payment (PayService); the call succeeds only when
 * the host reports it paid.
 */
class PaymentApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsAsyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val payService = context.getService(PayService::class.java)
        payService.reportPayInformation()
        payService.aliPay(apiInvokeInfo.jsonParams.toString(), object : SimpleOperateListenerWrapper(this) {
            override fun onSuccess() {
                callbackOk()
            }
        })
    }
}
