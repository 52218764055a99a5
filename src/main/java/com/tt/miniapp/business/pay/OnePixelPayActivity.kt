/*
 * A one-pixel activity that runs an Alipay payment and sends the outcome back over IPC. onCreate
 * shrinks the window to a 1×1 top-left pixel, reads the Alipay flag and builds an AsyncIpcHandler
 * from the launching intent. When the flag is set, doAliPay passes the payment string to
 * BdpPayService. Each listener outcome is mapped to a result-type constant, and callback packs it
 * into a Bundle, hands it to the IPC handler and finishes the activity.
 */
package com.tt.miniapp.business.pay

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.pay.BdpPayService
import com.bytedance.bdp.serviceapi.hostimpl.pay.ClientPayListener
import com.tt.miniapphost.ipc.handler.AsyncIpcHandler
import com.tt.miniapphost.util.ProcessNameUtils

/**
 * 一个像素的支付页面，支付宝支付的结果通过 IPC 回传
 */
class OnePixelPayActivity : Activity() {
    companion object {
        const val TAG = "OnePixelPayActivity"
        const val PARAMS_IS_ALI_PAY = "is_ali_pay"
        const val PARAMS_ALI_PAY_PARAMS = "ali_pay_params"
        const val PARAMS_RESULT_TYPE = "result_type"
        //返回的错误消息，不设置就不返回
        const val PARAMS_ERROR_MSG = "error_msg"
        const val RESULT_TYPE_SUCCESS = "result_type_success"
        const val RESULT_TYPE_FAILED = "result_type_failed"
        const val RESULT_TYPE_CANCEL = "result_type_cancel"
    }

    private var isAliPay = false
    private var isFirstOnResume = false
    private var mAsyncIpcHandler: AsyncIpcHandler? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //一个像素的页面
        window.setGravity(Gravity.START or Gravity.TOP)
        val attributes = window.attributes
        attributes.x = 0
        attributes.y = 0
        attributes.height = 1
        attributes.width = 1
        window.attributes = attributes
        isAliPay = intent.getBooleanExtra(PARAMS_IS_ALI_PAY, false)
        // The handler must exist before doAliPay starts, because every payment outcome is
        // delivered through it in callback.
        mAsyncIpcHandler = ProcessNameUtils.createAsyncIpcHandler(intent)
        if (isAliPay) {
            doAliPay()
        }
    }

    private fun doAliPay() {
        val aliParams = intent.getStringExtra(PARAMS_ALI_PAY_PARAMS)
        // If the payment string is absent, this path returns before callback is reached, so
        // nothing is sent over IPC and the activity is not finished here.
        if (aliParams == null) {
            return
        }
        val payService = BdpManager.getInst().getService(BdpPayService::class.java)
        payService.doAliPay(this, aliParams, object : ClientPayListener {
            override fun onSuccess() {
                callback(RESULT_TYPE_SUCCESS, null)
            }

            override fun onCancel() {
                callback(RESULT_TYPE_CANCEL, null)
            }

            // Only the failure path carries a message; success and cancel pass null.
            override fun onFailed(info: String) {
                callback(RESULT_TYPE_FAILED, info)
            }
        })
    }

    public override fun onResume() {
        super.onResume()
        BdpLogger.d(TAG, "onResume")
        if (this.isFirstOnResume) {
            this.isFirstOnResume = false
        }

    }

    // 通过 IPC 回传支付结果
    private fun callback(type: String, errorMsg: String?) {
        val bundle = Bundle()
        bundle.putString(PARAMS_RESULT_TYPE, type)
        // A null or empty message leaves PARAMS_ERROR_MSG out of the bundle. For example,
        // onFailed("") sends only the result type.
        if (!TextUtils.isEmpty(errorMsg)) {
            bundle.putString(PARAMS_ERROR_MSG, errorMsg)
        }
        // If no handler was created, the result is dropped, but the activity still finishes.
        mAsyncIpcHandler?.handle(bundle, true)
        finish()
    }

}
