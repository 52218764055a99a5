/*
 * aliPay first checks the host pay service and then the current activity, and only then hands the
 * params to the host. Each host callback (success, failure, cancel) completes the listener once,
 * with its own result. reportPayInformation starts a report request, createPayNotification offers
 * none, and onDestroy has nothing to release.
 */
package com.tt.miniapp.business.pay

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.pay.contextservice.PayService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.pay.BdpPayService
import com.bytedance.bdp.serviceapi.hostimpl.pay.ClientPayListener

/**
 * Payments through the host's pay service: the host's answer (paid, failed or cancelled) is the
 * result; without an Alipay-capable host the feature is not supported.
 */
class PayServiceImpl(context: BdpAppContext) : PayService(context) {

    override fun aliPay(params: String, listener: SimpleOperateListener) {
        val payService = BdpManager.getInst().getService(BdpPayService::class.java)
        val activity = appContext.currentActivity
        // The support check comes before the activity check, so a host without Alipay reports
        // not-supported even when there is no activity.
        if (payService == null || !payService.isSupportAliPay) {
            listener.onCompleted(BaseOperateResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED))
            return
        }
        if (activity == null) {
            listener.onCompleted(BaseOperateResult.createInternalError("activity is null"))
            return
        }
        payService.doAliPay(activity, params, object : ClientPayListener {
            override fun onSuccess() {
                listener.onCompleted(BaseOperateResult.createOK())
            }

            // A failure without info is reported as "pay fail".
            override fun onFailed(info: String?) {
                listener.onCompleted(BaseOperateResult.createInternalError(info ?: "pay fail"))
            }

            override fun onCancel() {
                // A user cancel gets its own result type rather than an internal error.
                listener.onCompleted(BaseOperateResult.createSpecifyCommonError(ResultType.ERROR_USER_CANCEL))
            }
        })
    }

    /**
     * Null: no pay notification holder is offered.
     */
    override fun createPayNotification(): IPayNotificationHolder? = null

    override fun reportPayInformation() {
        // The request is built and started at once; its outcome is not returned to the caller.
        ReportPayRequester(appContext).requestReportPay().start()
    }

    override fun onDestroy() {
    }
}
